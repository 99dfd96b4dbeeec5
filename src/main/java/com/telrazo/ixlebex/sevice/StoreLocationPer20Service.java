package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.google.gson.Gson;
import com.ixlebex.amap.LocationService20;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.aidl.PushServiceLocation;
import com.telrazo.ixlebex.bean.UserInfo;

/**
 * Starts LocationService20 at most once per 300000 ms (5 minutes) and receives its result over an
 * in-process local broadcast.
 */
public class StoreLocationPer20Service extends Service{

    private UserInfo userInfo;
    private ServiceConnection mServiceConnection = new ServiceConnection(){
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mInterface = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mInterface = PushServiceLocation.Stub.asInterface(service);

            if(mLocation != null) {
                sendLocation(mLocation);
            }
        }
    };
    private PushServiceLocation mInterface;
    MyAmapLocation mLocation;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver locationReceiver;
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager
                .getInstance(this);

        // Must match the action the location service broadcasts. Only senders in this process can
        // reach a LocalBroadcastManager receiver.
        IntentFilter filter = new IntentFilter("com.ixlebex.location.MyLocation.upload");
        //接收定位结果广播
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Gson gson = new Gson();
                String locationString = intent.getStringExtra("location");
                MyAmapLocation mAmapLocation = gson.fromJson(locationString, MyAmapLocation.class);

                // One fix per request: the location service is stopped as soon as a result arrives
                // and runs again only when a later start passes the interval check.
                StoreLocationPer20Service.this.stopService(new Intent(StoreLocationPer20Service.this, LocationService20.class));


                // Cell data is best effort. Any exception keeps the location exactly as parsed
                // from the broadcast.
                try {

                    mAmapLocation = getGSMCellLocationInfo(mAmapLocation);
                } catch (Exception e) {
                }
                sendLocation(mAmapLocation);
            }
        };
        localBroadcastManager.registerReceiver(locationReceiver,filter);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        userInfo = UserDB.getUserInfo(getBaseContext());
        if(userInfo == null || userInfo.sessionID == null || userInfo.sessionID.equals("")) {
            stopSelf();
        }


        long currentTime = System.currentTimeMillis();

        // lastTime is static, so the throttle holds across re-creations of this service in one
        // process. A new process starts at 0, so its first start always requests a fix.
        if((currentTime - lastTime) >= 300000) {
            lastTime = currentTime;
            this.startService(new Intent(this, LocationService20.class));
        }

        return START_STICKY;
    }

    public static long lastTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mServiceConnection != null && mInterface != null){
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {

            }finally{
                mServiceConnection = null;
                mInterface = null;
            }

        }

        // Pairs with the registerReceiver call in onCreate.
        localBroadcastManager.unregisterReceiver(locationReceiver);


    }

    /**
     * Adds operator and cell identifiers to the location, creating one if it is null. An operator
     * shorter than 3 characters returns the input untouched.
     */
    public MyAmapLocation getGSMCellLocationInfo(MyAmapLocation alocation) {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperator();

        if (operator == null || operator.length() < 3) return alocation;

        if(alocation == null) {
            alocation = new MyAmapLocation();
        }

        // The operator string is MCC followed by MNC. For example, "46001" gives mcc 460 and mnc
        // 1.
        int mcc = Integer.parseInt(operator.substring(0, 3));
        // A 3-character operator leaves an empty MNC, which makes parseInt throw. The caller
        // catches that exception.
        int mnc = Integer.parseInt(operator.substring(3));

        alocation.mcc = mcc;
        alocation.mnc = mnc;

        CellLocation cellLocation = tm.getCellLocation();
        // GSM cells fill lac and cellid, and CDMA cells fill bid, nid and sid. Any other or null
        // cell location leaves these fields as they were.
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            int lac = gsmCellLocation.getLac();
            int cellid = gsmCellLocation.getCid();
            alocation.lac = lac;
            alocation.cellid = cellid;
        } else if (cellLocation instanceof CdmaCellLocation) {

            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
            int bid = cdmaCellLocation.getBaseStationId();
            int nid = cdmaCellLocation.getNetworkId();
            int sid = cdmaCellLocation.getSystemId();

            alocation.bid = bid;
            alocation.nid = nid;
            alocation.sid = sid;
        }
        return alocation;
    }

    public void sendLocation(MyAmapLocation myAmapLocation) {
    }
}
