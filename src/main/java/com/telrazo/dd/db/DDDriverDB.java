/*
 * Lazily opens one writable database named DDDRIVER_DB and builds one DDDriverDaoMaster and one
 * DDDriverDaoSession from it. Both are cached in static fields, so every caller gets the same
 * session and the same DDDriverDao.
 */
package com.telrazo.dd.db;

import android.content.Context;

public class DDDriverDB {
    private static DDDriverDaoMaster daoMaster;
    private static DDDriverDaoSession daoSession;

    public static final String DataBase_NAME = "DDDRIVER_DB";

    public static DDDriverDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DDDriverDaoMaster.DevOpenHelper helper = new DDDriverDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new DDDriverDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * The master check inside lets this method alone, called first, build both the master and the
     * session.
     */
    public static DDDriverDaoSession getDaoSession(Context context) {

        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }
}
