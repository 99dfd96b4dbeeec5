/*
 * Scans for, connects to and exchanges commands with an OBU over Bluetooth through the OBUManager
 * singleton, all from one test screen. Clicks start short worker threads that call OBUManager, and
 * results come back either as return values or through the registered BluetoothObuCallback. All
 * display goes through showInfo and addListView, which post to the UI thread, so workers and
 * callbacks can update the screen directly. Card reads form a chain: each callback reply posts a
 * Handler message whose code is the next record index, and the Handler sends the next read command
 * until that count reaches 11. A BroadcastReceiver also adds discovered devices to the same list
 * that a scan fills.
 */
package com.example.obuserviceyn20160731;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obu.connect.MainConnect;
import com.obu.util.BluetoothHelper;
import com.telrazo.push.R;

import etc.obu.service.BluetoothObuCallback;
import etc.obu.service.Device;
import etc.obu.service.Devinfo;
import etc.obu.service.OBUManager;
import etc.obu.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private String tag = "MainActivity";
    public Handler handler;
    /**
     * Static, so one manager is shared by every instance of this activity; onCreate initializes it
     * again with the current instance's callback, and the worker threads below all read it.
     */
    private static OBUManager obuMan;
    private Button btnConn, btnDisconn, btnSendTrans, btnScanResult, btngetSerialNumber,
            btnextAuthDev, btnintAuthDev, btnwriteKey,
            btnGetTradeRecord, btnConnectAddress;
    private TextView txtInfos;
    /**
     * Counts taps on the info text; the third tap clears it (0 to 1, then 1 to 2, then at 2 it
     * resets to 0 and clears).
     */
    private int txtClickTimes = 0;
    private ListView lvScanResult;
    private ArrayAdapter<Device> lvAdp;
    private InputMethodManager inputManager;
    /**
     * Message code for toast requests; it has to differ from the record indices the read chain
     * uses as message codes (1 to 11) and from 100.
     */
    private final int TOAST = 0x00A0;
    List<Device> devices = new ArrayList<Device>();
    BluetoothAdapter btAdapt = null;
    private AlertDialog.Builder builder;
    /**
     * Set only by picking a list item, so the connect button refuses to run until a device has
     * been chosen.
     */
    public BluetoothDevice blueDevice = null;
    /**
     * Holds the latest thread of the card-read chain; the Handler replaces it for each next
     * record.
     */
    SendTransCommandThread consTh = null;
    /**
     * Reply counter shared between the reply callback and the Handler: it numbers the displayed
     * replies and, for card reads, becomes the index of the next record requested.
     */
    int nCount = 1;
    /**
     * startTime is set when a read begins; endTime holds elapsed milliseconds, not a clock time,
     * once the Handler computes it.
     */
    long startTime = 0, endTime = 0;
    int nTypeCmd = 0; //0读卡  1读电子标签


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview runs before the callback is handed to the manager, so the views that the
        // callback writes to already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initview();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        obuMan = OBUManager.getinstance();
        obuMan.initializeObu(this, obuCallback);
        btAdapt = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Several actions are registered but only ACTION_FOUND is acted on; onDestroy unregisters
        // this receiver to balance the call.
        registerReceiver(searchDevices, filter);

    }

    private void initview() {
        btnConn = (Button) findViewById(R.id.btn_conn);
        btnConn.setOnClickListener(clickListener);
        btnDisconn = (Button) findViewById(R.id.btn_connect);
        btnDisconn.setOnClickListener(clickListener);
        btnSendTrans = (Button) findViewById(R.id.btn_readEle);
        btnSendTrans.setOnClickListener(clickListener);
        btnGetTradeRecord = (Button) findViewById(R.id.btn_readCard);
        btnGetTradeRecord.setOnClickListener(clickListener);

        btngetSerialNumber = (Button) findViewById(R.id.textView1);
        btngetSerialNumber.setOnClickListener(clickListener);

        btnextAuthDev = (Button) findViewById(R.id.extAuthDev);
        btnextAuthDev.setOnClickListener(clickListener);

        btnintAuthDev = (Button) findViewById(R.id.intAuthDev);
        btnintAuthDev.setOnClickListener(clickListener);

        btnwriteKey = (Button) findViewById(R.id.writeKey);
        btnwriteKey.setOnClickListener(clickListener);


        txtInfos = (TextView) findViewById(R.id.txtInfos);
        txtInfos.setOnClickListener(clickListener);
        btnScanResult = (Button) findViewById(R.id.btn_clearList);
        btnScanResult.setOnClickListener(clickListener);
        btnConnectAddress = (Button) findViewById(R.id.btn_exit);
        btnConnectAddress.setOnClickListener(clickListener);
        lvScanResult = (ListView) findViewById(R.id.listView);
        // One adapter backs the list for both the manager's scan results and the receiver's
        // discovery results, each row showing Device.toString.
        lvAdp = new ArrayAdapter<Device>(this, android.R.layout.simple_list_item_1);
        lvScanResult.setAdapter(lvAdp);
        lvScanResult.setOnItemClickListener(itemClickListener);

    }

    /**
     * Switches between two display modes: list visible with the text cleared, or list hidden so
     * txtInfos shows; visibility is only set when it differs.
     */
    private void showList(final boolean enable) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (enable) {
                    txtInfos.setText("");
                    if (lvScanResult.getVisibility() != View.VISIBLE) {
                        lvScanResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (lvScanResult.getVisibility() != View.GONE) {
                        lvScanResult.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void clearList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lvAdp.clear();
            }
        });
    }

    private void addListView(final Device item) {
        // Showing the list clears txtInfos, so a status message disappears once a device is added;
        // both posts run in order on the UI thread.
        showList(true);
        runOnUiThread(new Runnable() {
            public void run() {
                lvAdp.add(item);
            }
        });
    }

    private void showInfo(final String text) {
        // Every status message hides the device list, so a result replaces the list on screen.
        showList(false);
        runOnUiThread(new Runnable() {
            public void run() {

                txtInfos.setText(text);
            }
        });
    }

    private void showInfo(final String text, final boolean append) {
        showList(false);
        runOnUiThread(new Runnable() {
            public void run() {
                if (append) {
                    txtInfos.append(text);
                } else {
                    txtInfos.setText(text);
                }
            }
        });
    }

    /**
     * Unregisters the receiver registered in onCreate before calling the BluetoothHelper and
     * MainConnect teardown methods.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(searchDevices);
        BluetoothHelper.disable();
        MainConnect.getInstance().clearDevice();
    }

    private void toast(String text) {
        // Goes through the handler because callers run on worker threads. The TOAST code is
        // handled by case TOAST.
        handler.sendMessage(handler.obtainMessage(TOAST, text));

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Any click hides the device list first, so tapping a button while results are shown
            // returns to the info text.
            showList(false);

            switch (v.getId()) {
                // 清空所有(txtInfos)信息
                case R.id.txtInfos:
                    if (txtClickTimes > 1) {
                        txtClickTimes = 0;
                        txtInfos.setText("");
                    } else {
                        txtClickTimes += 1;
                    }

                    break;

                // 主动发起连接
                case R.id.btn_conn:

                    if (blueDevice == null) {
                        toast("blueDevice为空");
                        break;
                    }
                    // The builder is created once and reused; its title, message and buttons are
                    // set again on every use, so the dialog always names the current device.
                    if (builder == null) {
                        builder = new AlertDialog.Builder(MainActivity.this);
                    }
                    builder.setTitle("提示");
                    builder.setMessage("确定要与 [" + blueDevice.getName() + "] 连接");
                    // The negative button carries the confirm label and starts the connection; the
                    // positive button carries the cancel label and has no listener, so it only
                    // closes the dialog.
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ConnecAddressthread connAdd = new ConnecAddressthread(blueDevice, 5000);
                                    connAdd.start();
                                }
                            });
                    builder.setPositiveButton("取消", null);
                    builder.show();
                    break;

                // 断开设备
                case R.id.btn_connect:
                    txtInfos.setText("");
                    // Power-down runs on its own thread, as every OBUManager call here does,
                    // keeping it off the UI thread.
                    DisConnecthread disconnTh = new DisConnecthread();
                    disconnTh.start();
                    break;

                case R.id.btn_readEle://读电子标签
                    // nTypeCmd 1 makes the reply callback post code 100, so a single reply ends
                    // the timing with no follow-up command.
                    nTypeCmd = 1;
                    txtInfos.setText("");

                    nCount = 1;
                    startTime = System.currentTimeMillis();
                    EditText et = (EditText) findViewById(R.id.btn_getVer);
                    String strCmd = et.getText().toString().trim();
                    if (TextUtils.isEmpty(strCmd)) {
                        Toast.makeText(MainActivity.this, "指令格式不正确", Toast.LENGTH_SHORT).show();
                    } else {

                        // Input is rejected when empty or of odd length: "A12" (three characters)
                        // is refused while "A123" is sent unchanged.
                        if (strCmd.length() % 2 == 0) {
                            // This local shadows the consTh field, so the field still refers to
                            // the last card-read thread.
                            SendTransCommandThread consTh = new SendTransCommandThread(strCmd);
                            consTh.start();
                        } else {
                            Toast.makeText(MainActivity.this, "指令格式不正确", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.btn_readCard://读卡信息
                    nTypeCmd = 0;
                    txtInfos.setText("正在发送");
                    // Starting at 0 means the first reply is shown as number 0 and is followed by
                    // a request for record 01 (see the Handler).
                    nCount = 0;
                    startTime = System.currentTimeMillis();
                    consTh = new SendTransCommandThread("11223344");
                    consTh.start();
                    break;
                case R.id.textView1://获取序列号
                    nCount = 0;
                    getSerialNumberThread getThread = new getSerialNumberThread();
                    getThread.start();
                    break;

                case R.id.extAuthDev://扩展认证
                    extAuthDevThread thread = new extAuthDevThread();
                    thread.start();
                    break;
                case R.id.intAuthDev://内部认证
                    intAuthDevThread inthread = new intAuthDevThread();
                    inthread.start();
                    break;
                case R.id.writeKey://密钥下载
                    writeKeyThread wthread = new writeKeyThread();
                    wthread.start();
                    break;
                // 扫描并显示结果
                case R.id.btn_clearList:
                    txtInfos.setText("");
                    toast("正在搜索");
                    showInfo("正在搜索，请稍候");
                    clearList();
                    Runnable scanTask = new Runnable() {
                        // The scan runs on a worker with its own local list; getScanResult fills
                        // it within the 4000L limit and a service code of 0 means success, after
                        // which the adapter is cleared again so entries the receiver added
                        // meanwhile are replaced by the scan results alone.
                        public void run() {
                            List<Device> devices = new ArrayList<Device>();
                            showInfo("正在搜索，请稍候");
                            // 搜索结果
                            ServiceStatus servStatus = obuMan.getScanResult(0,
                                    devices, 4000L);
                            if (servStatus.getServiceCode() == 0) {
                                clearList();
                                for (Device item : devices) {
                                    addListView(item);
                                }
                                toast("搜索完成");
                            } else {
                                // On failure the service info is both logged and shown, which also
                                // hides the list.
                                Log.e("搜索列表", servStatus.getServiceInfo() + "");
                                showInfo(servStatus.getServiceInfo());
                            }
                        }
                    };
                    new Thread(scanTask).start();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Discovery is stopped before connecting, since an ongoing discovery competes with a
            // connection.
            if (btAdapt.isDiscovering()) {
                btAdapt.cancelDiscovery();
            }
            Device dev = lvAdp.getItem(position);
            // Stores the selection in blueDevice, so both this dialog and the connect button use
            // it.
            blueDevice = dev.getBluetoothDevice();
            if (builder == null) {
                builder = new AlertDialog.Builder(MainActivity.this);
            }
            builder.setTitle("提示");
            builder.setMessage("确定要与 [" + dev.getDeviceName() + "] 连接");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConnecAddressthread connAdd = new ConnecAddressthread(blueDevice, 5000);
                            connAdd.start();

                        }
                    });
            builder.setPositiveButton("取消", null);
            builder.show();
        }
    };

    /**
     * Hides the soft keyboard only when the window is not already set to keep it hidden and some
     * view holds focus, since the window token comes from the focused view.
     */
    public void hideKey() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each callback reports through showInfo, which posts to the UI thread, so results display
     * whatever thread the manager calls them on.
     */
    private BluetoothObuCallback obuCallback = new BluetoothObuCallback() {

        @Override
        public void onTransferTimeout() {
            Log.i("test", "onTransferTimeout()");
            showInfo("返回结果：transfer连接超时");
        }

        @Override
        public void onReceiveObuCmd(String channel, String command) {
            Log.i("test", "onReceiveObuCmd() channel=" + channel + ",command=" + command);
            // The display uses the count before the increment, and the incremented value drives
            // the read chain: with nTypeCmd 0 and nCount going from 3 to 4, message code 4
            // requests record 04.
            showInfo("第" + nCount + "条指令\n返回结果=" + command);
            nCount += 1;
            if (nTypeCmd == 0) {
                handler.sendMessage(handler.obtainMessage(nCount));
            } else {
                // Code 100 only reports elapsed time and starts nothing.
                handler.sendMessage(handler.obtainMessage(100));
            }
        }

        @Override
        public void onError(String errorCode, String errorInfo) {
            Log.i("test", "onError()\n" + errorCode + "," + errorInfo);
            showInfo("返回结果：" + errorCode + "," + errorInfo);
        }

        @Override
        public void onDisconnect() {
            Log.i("test", "onDisconnect()");
            showInfo("返回结果：已断开连接");
        }

        @Override
        public void onConnectTimeout() {
            Log.i("test", "onConnectTimeout()");
            showInfo("返回结果：连接蓝牙设备超时");
        }

        @Override
        public void onConnectSuccess() {
            Log.i("test", "onConnectSuccess()");
            showInfo("返回结果：连接成功");
        }
    };


    /**
     * Shared by every serial-number thread; getDevInfo fills it in place and its fields are read
     * right after.
     */
    private Devinfo devinfo = new Devinfo();

    /**
     * Fills devinfo from the manager, then shows MAC, device id, contract id and name on one line
     * separated by spaces.
     */
    private class getSerialNumberThread extends Thread {
        public getSerialNumberThread() {
            super();
        }

        public void run() {
            super.run();
            obuMan.getDevInfo(devinfo);
            showInfo(devinfo.getMac() + "  " + devinfo.getDevid() + "   "
                    + devinfo.getContractid() + "  " + devinfo.getBlteethname());
        }
    }

    /**
     * Calls extAuthDev with a fixed 8-character random string and its length (8), and shows the
     * returned string.
     */
    private class extAuthDevThread extends Thread {
        public extAuthDevThread() {
            super();
        }

        public void run() {
            super.run();
            String random = "11223344";
            int len = random.length();
            String miyao = obuMan.extAuthDev(random, len);

            showInfo("密钥是   " + miyao);

        }
    }

    /**
     * Passes a fixed random string and MAC value to intAuthDev and shows the result string as
     * returned.
     */
    private class intAuthDevThread extends Thread {
        public intAuthDevThread() {
            super();
        }

        public void run() {
            super.run();
            String random = "11223344";
            String mac = "37B439E94FA3AC44";
            String result = obuMan.intAuthDev(random, mac);

            showInfo("结果是   " + result);

        }
    }

    /**
     * Passes a fixed 32-character string to KeyDownload and shows its result.
     */
    private class writeKeyThread extends Thread {
        public writeKeyThread() {
            super();
        }

        public void run() {
            super.run();
            String command = "12345678901234567890123456789012";
            String result = obuMan.KeyDownload(command);

            showInfo("结果是   " + result);
        }
    }


    /**
     * Sends its command to the manager on channel "A3"; the reply arrives through onReceiveObuCmd,
     * not from this thread, and the no-argument constructor leaves the command empty.
     */
    private class SendTransCommandThread extends Thread {
        String cmd = "";

        public SendTransCommandThread() {
            super();
        }

        public SendTransCommandThread(String cmd) {
            this.cmd = cmd;
        }

        public void run() {
            super.run();
            obuMan.sendObuCmd("A3", cmd);
        }
    }

    private BroadcastReceiver searchDevices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 取得已搜索到的 Bluetooth 装置
            String action = intent.getAction();
            Log.e("test", "action=" + action);
            // Registered without a Handler, so this runs on the UI thread and can touch lvAdp
            // directly; every other registered action is only logged.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从intent中得到已搜索到的 BluetoothDevice
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // Accepts only names starting with JULI, JL or juli; a device reporting no
                    // name is skipped.
                    if (device.getName() != null
                            && (device.getName().startsWith("JULI")
                            || device.getName().startsWith("JL") || device
                            .getName().startsWith("juli"))) {
                        // Duplicates are detected by address, so a device reported twice is listed
                        // once.
                        for (int i = 0; i < lvAdp.getCount(); i++) {
                            if (lvAdp.getItem(i).getAddress()
                                    .equals(device.getAddress())) {
                                Log.i(tag, "action_found , " + device.getName());
                                return;//有相同
                            }
                        }
                        Device item = new Device(device, device.getName(),
                                device.getAddress(), 0);
                        Log.e("Device", item.toString());
                        addListView(item);
                    }
                }
            }
        }
    };

    private class DisConnecthread extends Thread {
        public DisConnecthread() {
            super();
        }

        public void run() {
            super.run();
            obuMan.EquipmentPowerDown();
            toast("断开连接");
        }
    }

    /**
     * Shows a connecting message, then calls connectDevice with the given device and time value;
     * the status info is shown whether or not the service code is 0.
     */
    private class ConnecAddressthread extends Thread {
        private BluetoothDevice mDevice = null;
        private int time = 0;

        public ConnecAddressthread(BluetoothDevice device, int time) {
            super();
            mDevice = device;
            this.time = time;
        }

        public void run() {
            super.run();
            showInfo("正在连接" + mDevice.getName() + "...");
            // 连接Obu
            ServiceStatus status = obuMan.connectDevice(mDevice, time);
            if (status.getServiceCode() == 0) {
                showInfo(status.getServiceInfo());
            } else {
                showInfo(status.getServiceInfo());
            }
        }
    }

    {
        // Created in an instance initializer, so it exists from construction, before onCreate and
        // before any thread calls toast; built without a Looper argument, it uses the Looper of
        // the thread that constructs the activity.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                // Codes: 11 ends the card-read chain, 100 ends a single read, TOAST shows text,
                // and any other code is taken as the next record index.
                switch (msg.what) {
                    // Reached when nCount becomes 11 after the reply to record 0A, so records 01
                    // to 0A are requested in all before the elapsed time is shown.
                    case 11:
                        Log.i("test", "nCount=" + nCount + ", 完成。。。");
                        nCount += 1;
                        endTime = System.currentTimeMillis() - startTime;
                        Toast.makeText(MainActivity.this, endTime + "ms", Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        Log.i("test", "nCount=" + nCount + ", 完成。。。");
                        endTime = System.currentTimeMillis() - startTime;
                        Toast.makeText(MainActivity.this, endTime + "ms", Toast.LENGTH_SHORT).show();
                        break;
                    case TOAST:
                        if (msg.obj != null)
                            Toast.makeText(MainActivity.this, msg.obj.toString(),
                                    Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // 按序号继续读取下一条记录
                        String hexIndex = Integer.toHexString(nCount).toUpperCase();
                        if (hexIndex.length() == 1) {
                            hexIndex = "0" + hexIndex;
                        }
                        String command = "010500B2" + hexIndex + "C400";
                        // The new thread's reply triggers onReceiveObuCmd and so this Handler
                        // again, which continues the chain.
                        consTh = new SendTransCommandThread(command);
                        consTh.start();
                        break;
                }

            }
        };
    }


}
