package com.telrazo.ixlebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class SearchRouteHisDaoMaster  extends AbstractDaoMaster {
   
	/**
	 * Raising this number makes devices with an older database run onUpgrade, which in
	 * DevOpenHelper drops the stored rows.
	 */
	public static final int SCHEMA_VERSION = 1;//数据库版本号
    
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SearchRouteHisDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SearchRouteHisDao.dropTable(db, ifExists);
    }
    
    /**
     * Passes SCHEMA_VERSION to SQLiteOpenHelper, which calls onCreate for a new database file.
     * Subclasses must supply onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping and then recreating leaves an empty table at the new schema. Existing rows
            // are not carried over.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public SearchRouteHisDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering the DAO class fills daoConfigMap, which each new session clones.
        registerDaoClass(SearchRouteHisDao.class);
    }
    
    @Override
    public SearchRouteHisDaoSession newSession() {
        return new SearchRouteHisDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public SearchRouteHisDaoSession newSession(IdentityScopeType type) {
        return new SearchRouteHisDaoSession(db, type, daoConfigMap);
    }
}
