/*
 * Holds one ModuleDaoMaster and one ModuleDaoSession for the MODULE_DB database in static fields.
 * Each is created on first request, and the same instance is returned on every later call.
 */
package com.telrazo.ixlebex.db;

import android.content.Context;

public class ModuleDB {

	public static final String DataBase_NAME = "MODULE_DB";

	private static ModuleDaoMaster daoMaster;

	private static ModuleDaoSession daoSession;

	public static ModuleDaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			ModuleDaoMaster.DevOpenHelper helper = new ModuleDaoMaster.DevOpenHelper(context,
					DataBase_NAME, null);
			daoMaster = new ModuleDaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * A session request also creates the master if needed, so asking for a session alone opens the
	 * database.
	 */
	public static ModuleDaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
}
