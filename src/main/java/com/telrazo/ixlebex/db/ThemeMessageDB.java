package com.telrazo.ixlebex.db;

import android.content.Context;

/**
 * 专题消息数据库
 */
public class ThemeMessageDB {

    private static CommentMessageDaoMaster daoMaster;
    private static CommentMessageDaoSession daoSession;

    public static final String DataBase_NAME = "THEME_MESSAGE_DB";//数据库名称

    public static CommentMessageDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            CommentMessageDaoMaster.DevOpenHelper helper = new CommentMessageDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new CommentMessageDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static CommentMessageDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
