package com.telrazo.ixlebex.db2;

import android.content.Context;

/**
 * 新的联系人数据库. The first Context passed in opens the database for the rest of the process.
 */
public class ContactsDBHelper {
    private static ContactsDaoMaster daoMaster;
    private static ContactsDaoSession daoSession;

    public static final String DataBase_NAME = "CONTACTS_DB";

    public static ContactsDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            ContactsDaoMaster.DevOpenHelper helper = new ContactsDaoMaster.DevOpenHelper(context, DataBase_NAME, null);
            daoMaster = new ContactsDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static ContactsDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
