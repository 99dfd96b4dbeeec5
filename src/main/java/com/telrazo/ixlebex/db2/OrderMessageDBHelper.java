/*
 * Opens ORDER_MESSAGE_DB once and hands out one shared master and session from static fields,
 * creating the session from the master on first use.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;

public class OrderMessageDBHelper {
private static OrderMessageDaoMaster daoMaster;
private static OrderMessageDaoSession daoSession;

public static final String DataBase_NAME = "ORDER_MESSAGE_DB";
public static OrderMessageDaoMaster getDaoMaster(Context context){
        if(daoMaster == null){
            // DevOpenHelper drops and recreates the table when the stored schema version is older,
            // so order messages are lost on an upgrade.
            OrderMessageDaoMaster.DevOpenHelper helper = new OrderMessageDaoMaster.DevOpenHelper(context,DataBase_NAME,null);
            daoMaster = new OrderMessageDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
        }

public static OrderMessageDaoSession getDaoSession(Context context){
        if(daoSession == null){
            if(daoMaster == null){
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
}

}
