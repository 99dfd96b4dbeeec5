package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 我的车队数据库. The first Context passed in opens the database for the rest of the process.
 */
public class MyGroupDBHelper {
    private static MyGroupDaoMaster daoMaster;
    private static MyGroupDaoSession daoSession;

    public static final String DataBase_NAME = "MY_GROUP_DB";

    public static MyGroupDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            MyGroupDaoMaster.DevOpenHelper helper = new MyGroupDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new MyGroupDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static MyGroupDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
