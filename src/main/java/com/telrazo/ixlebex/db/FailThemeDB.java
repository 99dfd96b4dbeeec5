/*
 * Lazily creates one LiuYanInfoDaoMaster over the database file LIUYANINFO_DB and one session from
 * it. Both are held in static fields and shared by every caller in the process.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 发言发送失败数据库
 */
public class FailThemeDB {

    private static LiuYanInfoDaoMaster daoMaster;
    private static LiuYanInfoDaoSession daoSession;
    public static final String DataBase_NAME = "LIUYANINFO_DB";//数据库名称

    public static LiuYanInfoDaoMaster getDaoMaster(Context context){
        if (daoMaster == null) {
            LiuYanInfoDaoMaster.DevOpenHelper helper=new LiuYanInfoDaoMaster.DevOpenHelper(context,DataBase_NAME,null);
            // The database is opened writable only on the first call; the context passed to later
            // calls is not used.
            daoMaster=new LiuYanInfoDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static LiuYanInfoDaoSession getDaoSession(Context context){
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            // newSession runs only the first time, and every later call returns this same session.
            daoSession=daoMaster.newSession();
        }
        return daoSession;
    }

}
