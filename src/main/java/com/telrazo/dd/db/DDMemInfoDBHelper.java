/*
 * Lazily opens the "MEMINFO_DB" database once and keeps one master and one session in static
 * fields. Every caller therefore shares the same session and its DDMemInfoDao, and getDaoSession
 * builds the master first when it is still missing.
 */
package com.telrazo.dd.db;

import android.content.Context;

public class DDMemInfoDBHelper {
		
	public  static final String DATABASE_NAME = "MEMINFO_DB";
	
	private static DDMemInfoDaoMaster daoMaster;
	
	private static DDMemInfoDaoSession daoSession;
	
	public static  DDMemInfoDaoMaster getDaoMaster(Context context) {
	       if (daoMaster == null) {
	    	   DDMemInfoDaoMaster.DevOpenHelper helper = new DDMemInfoDaoMaster.DevOpenHelper(context, DATABASE_NAME, null);
	           daoMaster = new DDMemInfoDaoMaster(helper.getWritableDatabase());
	       }
	       return daoMaster;
	}

	public static  DDMemInfoDaoSession getDaoSession(Context context) {
		if (daoSession == null) {
	           if (daoMaster == null) {
	               daoMaster = getDaoMaster(context);
	           }
	        daoSession = daoMaster.newSession();
	    }
	   return daoSession;
	}
	
	
	
	
}
