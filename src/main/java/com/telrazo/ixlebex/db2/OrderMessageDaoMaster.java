/*
 * Registers the OrderMessage DAO for a database at schema version 5 and creates sessions over it.
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored version is
 * below SCHEMA_VERSION; the dev helper upgrades by dropping and recreating the table. Sessions
 * share the master's database and clone its DAO configuration.
 */
package com.telrazo.ixlebex.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class OrderMessageDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it sends existing databases through
     * DevOpenHelper.onUpgrade, which discards their rows.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        OrderMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        OrderMessageDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no version yet, so creating without IF NOT
            // EXISTS expects no table to be there.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public OrderMessageDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration puts the DAO's configuration into daoConfigMap, which each session reads
        // and clones.
        registerDaoClass(OrderMessageDao.class);
    }
    
    @Override
    public OrderMessageDaoSession newSession() {
        return new OrderMessageDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public OrderMessageDaoSession newSession(IdentityScopeType type) {
        return new OrderMessageDaoSession(db, type, daoConfigMap);
    }
    
}
