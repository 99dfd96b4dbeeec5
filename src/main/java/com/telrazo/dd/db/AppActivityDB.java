/*
 * Lazily opens one writable database named APPACTIVITY_DB and builds one DAO master and one
 * session from it. Both are kept in static fields, so later calls reuse them.
 */
package com.telrazo.dd.db;

import android.content.Context;

public class AppActivityDB {
	private static AppActivityDaoMaster daoMaster;

	private static AppActivityDaoSession daoSession;

	public static final String DataBase_NAME = "APPACTIVITY_DB";

	/**
	 * The context is used only on the first call. Later calls return the cached master whatever
	 * context they pass.
	 */
	public static AppActivityDaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			AppActivityDaoMaster.DevOpenHelper helper = new AppActivityDaoMaster.DevOpenHelper(
					context, DataBase_NAME, null);
			daoMaster = new AppActivityDaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	public static AppActivityDaoSession getDaoSession(Context context) {

		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}

		return daoSession;
	}
}
