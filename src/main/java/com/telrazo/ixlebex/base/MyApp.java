/*
 * Application subclass that installs MultiDex in attachBaseContext and keeps a static handle to
 * the first created instance. At startup it copies server URLs, the app code and keys from the
 * manifest's application meta-data into HttpTool's static fields. The network_environment value
 * sets isDevelop, which other classes read to choose between detailed and generic messages, and
 * which also switches greenDAO SQL logging. The remaining members are shared constants for
 * relation states, operations, sort orders and category codes.
 */
package com.telrazo.ixlebex.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import cc.zuv.android.pusher.ui.application.PusherApplication;

import com.telrazo.ixlebex.net.HttpTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends PusherApplication {

    /**
     * Relation state codes. OUT_UNKNOW and DD_UN_KNOWN share the value 9, so either name matches
     * the same state.
     */
    public static final int DD_NOT_IN = 1;
    public static final int DD_HAS_IN = 2;
    public static final int OUT_UNKNOW = 9;
    public static final int DD_UN_KNOWN = 9;
    public static final int DD_APPLY_ING = 11;//正在申请
    public static final int DD_HAS_INVITE = 12;//收到申请
    public static final int DD_HAS_REJECT = 21;//被拒申请


    public static final int APPLY = 1;
    public static final int DISPATCH = 2;
    public static final int REFUSE = 3;
    public static final int QUIT = 4;
    public static final int GROUP_AGREE = 5;
    public static final int GROUP_REFUSE = 6;
    public static final int GROUP_INVITE = 7;
    public static final int GROUP_OUT = 8;



    /**
     * True for 9, 1 and 3. Because APPLY also equals 1, hasOut(APPLY) is true as well, while
     * hasOut(2) is false.
     */
    public static boolean hasOut(int relation) {
	    return relation == OUT_UNKNOW || relation == DD_NOT_IN || relation == REFUSE;
    }

    public static final int AGREE = 2;

    public static String className = null;

    public static String pwdCallbackClassName = null;

    private static MyApp mInstance;

    /**
     * Returns the instance set in onCreate, or null before onCreate has run.
     */
    public static MyApp getApplication() {
        return mInstance;
    }

    public static final String CHARGE = "0498";
    /**
     * 空调给流量更改
     */
    public static final String AIR = "0499";
    /**
     * 流量给油品更改
     *
     */

    public static final String OIL = "0408";

    /**
     * 流量给称重更改
     *
     */
    public static final String WEIGHT = "0898";

    /**
     * 流量给服务更改
     *
     */
    public static final String SERIVICE = "0413";


    /** 启动时根据meta-data中的network_environment重新赋值 **/

    public static boolean isDevelop = true;

    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        initApplicationConfig();

        // 初始化
        if (mInstance == null) {
            // Only the first created instance is kept.
            mInstance = this;
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes from secondary dex files can load before
        // onCreate.
        MultiDex.install(this);
    }

    @Override
    public int getUserType() {
        return 2;
    }

    @Override
    public String getAPPCode() {
        return HttpTool.APP_CODE;
    }

    public static final int StoreLocation_service = 311;
    public static final int Session_service = 311;
    public static final int REN_QI_SORT = 2;
    public static final int DISTANCE_SORT = 1;
    public static final int TIME_SORT = 0;

    public static int ZAN = 1;
    public static int CAI = 2;
    public static int COMMENT = 3;
    public static int CANCEL_OPRATE = 4;


    public static final String WARN = "1800";


    public static final String GROUP = "0799";
    /**
     * 服务修汽车
     */
    public static final String FIX_SERVICE = "0803";
    /**
     *
     * 服务餐饮
     */
    public static final String RESTAURANT = "0101";
    /**
     * 服务-停车
     */
    public static final String PARK = "0409";


    /**
     * 服务-酒店
     */
    public static final String HOTEL = "0301";

    /**
     * 服务-其他
     */
    public static final String OTHER = "0000";


    /**
     * 初始化
     */
    private void initApplicationConfig() {
        try {
            String pkg = getPackageName();
            ApplicationInfo ai = getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);

            // A missing network_environment entry defaults to 3, which counts as release below.
            // Values under 3, for example 1 or 2, make isDevelop true.
            int network_environment = ai.metaData.getInt(
                    "network_environment", 3);

            // app_code is stored as an int in meta-data and kept here as its decimal string.
            HttpTool.APP_CODE = String.valueOf(ai.metaData.getInt("app_code"));
            HttpTool.APP_SECRET = ai.metaData.getString("app_secret");
            HttpTool.URL = ai.metaData.getString("server2_url");
            HttpTool.PLATFROM_URL = ai.metaData.getString("rop_url");
            HttpTool.FINANCE_URL = ai.metaData.getString("finance_url");
            HttpTool.URLS3 = ai.metaData.getString("account_url");
            HttpTool.STOCK_URL = ai.metaData.getString("stock_order_url");
            HttpTool.OTHER_URL = ai.metaData.getString("sjb_all_url");
            HttpTool.WECHAT_URL = ai.metaData.getString("wechat_url");

            HttpTool.TOOL_URL = ai.metaData.getString("tool_url");

            HttpTool.File_UP_URL = ai.metaData.getString("file_upload_url");
            HttpTool.File_UP_PORT = ai.metaData.getInt("file_upload_port");

            HttpTool.MESSAGE_URL = ai.metaData.getString("message_url");
            HttpTool.MESSAGE_KEY = ai.metaData.getString("message_key");

            if (network_environment < 3) {
                isDevelop = true;
            } else {
                isDevelop = false;
            }
            // greenDAO logging of SQL and bound values follows the same flag, overriding whatever
            // the static initializer set.
            QueryBuilder.LOG_SQL = isDevelop;
            QueryBuilder.LOG_VALUES = isDevelop;

            Log.e("url",HttpTool.URL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(this.getClass().getName(),
                    "could not found meta-data network_environment");
        }
    }


    public static List<String> sourceCodeList = null;

    /**
     * Creates the shared list on the first call, or again after sourceCodeList was set to null;
     * all callers get the same list.
     */
    public static List<String> getSourceCodeList() {

        if(sourceCodeList==null){
            sourceCodeList = new ArrayList<>();
        }

        return sourceCodeList;
    }

    static {
        // Runs when the class loads, before onCreate reads the meta-data, so it sees the initial
        // value true; initApplicationConfig then sets greenDAO SQL and value logging from the
        // meta-data.
        if (isDevelop) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;

        }

    }


}
