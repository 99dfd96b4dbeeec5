package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 手机通讯录数据库. The first Context passed in opens the database for the rest of the process.
 */
public class LinkManDBHelper {
    private static LinkManDaoMaster daoMaster;
    private static LinkManDaoSession daoSession;

    public static final String DataBase_NAME = "LINK_MAN_DB";

    public static LinkManDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            LinkManDaoMaster.DevOpenHelper helper = new LinkManDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new LinkManDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static LinkManDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
