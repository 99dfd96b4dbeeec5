/*
 * Lazily builds one process-wide DAO master and session for the route-history database. The
 * database is opened writable on first use, and both objects are reused afterwards regardless of
 * which Context is passed.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;

public class SearchRouteHisDB {
	
	public static final String DataBase_NAME = "SEARCHROUTEHIS_DB";
	
	private static SearchRouteHisDaoMaster daoMaster;
	
	private static SearchRouteHisDaoSession daoSession;
	
	public static SearchRouteHisDaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			SearchRouteHisDaoMaster.DevOpenHelper helper = new SearchRouteHisDaoMaster.DevOpenHelper(
					context, DataBase_NAME, null);
			daoMaster = new SearchRouteHisDaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * 获取数据库 表操作的对象
	 */
	public static SearchRouteHisDaoSession getDaoSession(Context context) {
		if (daoSession == null){
			// Makes sure the master exists before a session is created from it.
			if(daoMaster == null) daoMaster = getDaoMaster(context);
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
}
