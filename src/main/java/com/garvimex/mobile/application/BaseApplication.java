/*
 * Holds app-wide static state that other screens read and write directly: screen size, login and
 * user fields, a shared HTTP client and request params, image-loading config, version info, and
 * handles to the POS, card reader and OBU devices. Only mContext and params are set here, in
 * onCreate, which runs once when the process starts. All other fields keep their initial values
 * until other code assigns them.
 */
package com.garvimex.mobile.application;

import android.content.Context;

import com.acs.smartcard.Reader;
import com.android.recharge.ObuInterface;
import com.garvimex.mobile.entiy.MyInfoObj;
import com.garvimex.mobile.entiy.ObjETC;
import com.garvimex.mobile.lib.BitmapUtils;
import com.garvimex.mobile.lib.bitmap.BitmapDisplayConfig;
import com.garvimex.mobile.lib.http.RequestParams;
import com.garvimex.mobile.utils.SharePreferenceUtils;
import com.rabit.TAApplication;
import com.rabit.util.http.AsyncHttpClient;
import com.taltetra.command.TalteTraCmd;

import etc.obu.service.OBUManager;

public class BaseApplication extends TAApplication {
    public static int ScreenWidth;
    public static int ScreenHeight;
    private static final int MSG_SET_FAIL = 6002;
    private static final String TAG = "garvimex";
    public static final int MSG_SET_ALIAS = 1001;
    public static final int MSG_SET_TAGS = 1002;
    /**
     * Stays null until onCreate runs, so code that reads it earlier gets null.
     */
    public static Context mContext = null;
    public static BaseApplication instance = null;
    public static BitmapUtils bitmapUtils = null;
    public static BitmapDisplayConfig bitmapDisplayoptions = null;
    public static RequestParams params = new RequestParams();
    public static String userId = "", userHeadPic = "", userName = "";
    public static int cardNum = 0;
    public static boolean is_Login = false;
    public static String sharePhone = "";
    public static final String updateAppKey="UPDATE_APP_KEY_PLACEHOLDER";
    public static final String orgChildId = "010174";
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public static final boolean HASETC = true;
    public static final boolean HASSHARE = true;

    //POS
    public static TalteTraCmd mPosCmd;
    //vehicle scard
    public static Reader mReader;
    //OBUManager
    public static OBUManager obuMan;
    public static String log_partner_id = "";
    private static final  int TIME_OUT_LIMIT = 30000;
    /**
     * Mutable copy of the 30000 constant, so callers can change the timeout while TIME_OUT_LIMIT
     * keeps the starting value.
     */
    public static int TIMEOUT = TIME_OUT_LIMIT;
    //Version control
    public static int newVersionCode = 0;
    public static String newVersionName = "";
    public static final String APP_TYPE = "3";
    public static MyInfoObj myinfoobj = new MyInfoObj();
    public static ObjETC defaultEtc = new ObjETC();
    public static ObuInterface mObuInterface = null;
    public static SharePreferenceUtils sharePreferenceUtils;
    @Override
    public void onCreate() {
        // Lets TAApplication finish its own setup before the static fields below are assigned.
        super.onCreate();
        mContext = this;
        // Replaces the instance made by the field initializer, so anything put into params before
        // onCreate is dropped.
        params = new RequestParams();
    }

}
