/*
 * Lazily opens the "ORDER_PERMISSION" database and keeps one master and one session in static
 * fields shared by all callers. The DevOpenHelper used here drops and recreates the table when the
 * stored schema version is older than OrderPermissionMaster.SCHEMA_VERSION.
 */
package com.telrazo.dd.db;

import android.content.Context;

public class OrderPermissionDB {
	
	public static final String DataBase_NAME = "ORDER_PERMISSION";
		
	private static OrderPermissionMaster daoMaster;
	
	private static OrderPermissionSession daoSession;
	
	public static OrderPermissionMaster getDaoMaster(Context context) {
	       if (daoMaster == null) {
	    	   OrderPermissionMaster.OpenHelper helper = new OrderPermissionMaster.DevOpenHelper(context, DataBase_NAME, null);
	           daoMaster = new OrderPermissionMaster(helper.getWritableDatabase());
	       }
	       return daoMaster;
	}

	public static  OrderPermissionSession getDaoSession(Context context) {
		if (daoSession == null) {
	           if (daoMaster == null) {
	               daoMaster = getDaoMaster(context);
	           }
	        daoSession = daoMaster.newSession();
	    }
	   return daoSession;
	}
}
