package com.telrazo.ixlebex.push.db;

import android.content.Context;

/**
 * 会话列表数据库. The first Context passed in opens the database for the rest of the process.
 */
public class TalkDBHelper {
    private static TalkDaoMaster daoMaster;
    private static TalkDaoSession daoSession;

    public static final String DataBase_NAME = "TALK_DB";

    public static TalkDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            TalkDaoMaster.DevOpenHelper helper = new TalkDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new TalkDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static TalkDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
