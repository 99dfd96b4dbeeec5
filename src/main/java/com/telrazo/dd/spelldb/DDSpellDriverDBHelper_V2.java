/*
 * Keeps one master and one session for the whole process in static fields. The first call opens
 * DDBigDriver_DB for writing through DevOpenHelper, which creates or upgrades the schema at that
 * point. Later calls return the same objects and do not use their context.
 */
package com.telrazo.dd.spelldb;

import android.content.Context;

/**
 * 大司机（车辆）的数据库操作简单类
 * 兼容老版本的数据库升级
 */
public class DDSpellDriverDBHelper_V2 {
    public static final String DataBase_NAME = "DDBigDriver_DB";
    private static DDSpellDaoMaster_V2 daoMaster;
    private static DDSpellDaoSession_V2 daoSession;

    public static DDSpellDaoMaster_V2 getDaoMaster(Context context) {
        if (daoMaster == null) {
            DDSpellDaoMaster_V2.DevOpenHelper helper = new DDSpellDaoMaster_V2.DevOpenHelper(context, DataBase_NAME, null);

            daoMaster = new DDSpellDaoMaster_V2(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DDSpellDaoSession_V2 getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
