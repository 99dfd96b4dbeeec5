/*
 * Registers the TuijianGoods DAO for a database at schema version 4 and creates sessions over it.
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version is
 * below SCHEMA_VERSION. The dev helper alters the table in place for one exact version pair and
 * otherwise drops and recreates it. Sessions share the master's database and clone its DAO
 * configuration.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class TuijianGoodsDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the target version, so it becomes newVersion in onUpgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TuijianGoodsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TuijianGoodsDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Adds the TYPE column when upgrading from 2 to 3, otherwise drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only the exact pair 2 and 3 keeps the rows. Opening a version 2 database with this
            // helper passes newVersion 4, so it takes the drop-and-recreate branch.
            if(oldVersion == 2 && newVersion == 3)
            {
            	// Existing rows get TYPE 0 through the column default.
            	db.execSQL("ALTER TABLE TUIJIAN_GOODS ADD COLUMN 'TYPE' INTEGER DEFAULT 0;");
            }else{
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    /**
     * Registration puts the DAO's configuration into daoConfigMap, which each session reads and
     * clones.
     */
    public TuijianGoodsDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TuijianGoodsDao.class);
    }
    
    @Override
    public TuijianGoodsDaoSession newSession() {
        return new TuijianGoodsDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public TuijianGoodsDaoSession newSession(IdentityScopeType type) {
        return new TuijianGoodsDaoSession(db, type, daoConfigMap);
    }
    
}
