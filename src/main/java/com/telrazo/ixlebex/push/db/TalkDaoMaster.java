/*
 * Sets up the greenDAO schema, version 5, for the one TalkDao table. Static helpers create or drop
 * it, OpenHelper creates it on a fresh database, and DevOpenHelper migrates known older versions
 * in place with ALTER TABLE. An instance wraps an opened database, registers TalkDao's config and
 * hands out sessions built from it.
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
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class TalkDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so any new
     * step there must match.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        TalkDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TalkDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public synchronized void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Adds the new columns when upgrading from version 2 or 3; otherwise drops and recreates all tables. */
    public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only the exact pairs 2 to 5 and 3 to 5 keep existing rows; for example 4 to 5 or 1
            // to 5 falls through to the drop branch.
            if (oldVersion == 2 && newVersion == 5) {
				// Version 2 lacks all five columns; the defaults fill existing rows, with ISSOUND
				// and ISRECIVED set to 1.
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'TYPE' INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'TARGET_USER_TYPE' INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'TARGET_CMP_CODE' TEXT ;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'ISSOUND' INTEGER DEFAULT 1;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'ISRECIVED' INTEGER DEFAULT 1;");

			} else if (oldVersion == 3 && newVersion == 5) {
				// Version 3 already has TYPE, so only the remaining four columns are added; adding
				// TYPE again would fail as a duplicate column.
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'TARGET_USER_TYPE' INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'TARGET_CMP_CODE' TEXT ;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'ISSOUND' INTEGER DEFAULT 1;");
				db.execSQL("ALTER TABLE TALK ADD COLUMN 'ISRECIVED' INTEGER DEFAULT 1;");

			} else {
				// All talk rows are discarded and the table is rebuilt empty at the current
				// schema.
				dropAllTables(db, true);
				onCreate(db);
			}
            
        }
    }

    public TalkDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TalkDao.class);
    }
    
    public TalkDaoSession newSession() {
        return new TalkDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public TalkDaoSession newSession(IdentityScopeType type) {
        return new TalkDaoSession(db, type, daoConfigMap);
    }
    
}
