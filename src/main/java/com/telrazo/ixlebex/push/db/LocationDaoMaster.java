/*
 * Sets up the greenDAO schema, version 4, for the one LocationDao table. Static helpers create or
 * drop that table; the OpenHelper subclasses create it on a fresh database, and DevOpenHelper
 * drops and rebuilds it on any version change. An instance wraps an opened database, registers the
 * DAO's config and hands out sessions that share it.
 */
package com.telrazo.ixlebex.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class LocationDaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; a difference
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LocationDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LocationDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false creates the table without IF NOT EXISTS, which suits onCreate because
            // it runs only for a new database.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored location row is lost here before the table is recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public LocationDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration puts LocationDao's config into daoConfigMap, which both newSession
        // overloads pass on.
        registerDaoClass(LocationDao.class);
    }
    
    public LocationDaoSession newSession() {
        // Uses the Session identity scope, so entities loaded by key are cached per session.
        return new LocationDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public LocationDaoSession newSession(IdentityScopeType type) {
        return new LocationDaoSession(db, type, daoConfigMap);
    }
    
}
