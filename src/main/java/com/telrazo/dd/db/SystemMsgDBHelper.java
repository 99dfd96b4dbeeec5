/*
 * Lazily opens the "SYSTEM_MESSAGE_DB" database through DevOpenHelper and caches one master and
 * one session in static fields, so every caller after the first gets the same session and its
 * identity cache.
 */
package com.telrazo.dd.db;

import android.content.Context;

public class SystemMsgDBHelper {
    public static final String DataBase_NAME = "SYSTEM_MESSAGE_DB";
    private static SystemMsgDaoSession daoSession;
    private static SystemMsgDaoMaster daoMaster;

    public static SystemMsgDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            SystemMsgDaoMaster.DevOpenHelper helper = new SystemMsgDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            // getWritableDatabase is where onCreate or onUpgrade runs on first open.
            daoMaster = new SystemMsgDaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }

    public static SystemMsgDaoSession getDaoSession(Context context) {
        if (daoSession == null) {

            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }

            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

}
