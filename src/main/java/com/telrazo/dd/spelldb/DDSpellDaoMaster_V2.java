package com.telrazo.dd.spelldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 */
public class DDSpellDaoMaster_V2 extends AbstractDaoMaster {
    /**
     * When this number is higher than the version stored in an existing database, opening it runs
     * DevOpenHelper.onUpgrade. Tables are created for a new database, and again when an upgrade
     * from before version 3 drops them.
     */
    public static final int SCHEMA_VERSION = 4;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DDBigDriverDao_V2.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DDBigDriverDao_V2.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database file, so the table cannot already exist and
            // ifNotExists is false.
            createAllTables(db, false);
        }
    }

    public DDSpellDaoMaster_V2(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registers the DAO so that newSession finds its config in daoConfigMap.
        registerDaoClass(DDBigDriverDao_V2.class);
    }

    @Override
    public DDSpellDaoSession_V2 newSession() {
        // The default session uses the Session identity scope: loading the same key twice in one
        // session returns the same object.
        return new DDSpellDaoSession_V2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DDSpellDaoSession_V2 newSession(IdentityScopeType type) {
        return new DDSpellDaoSession_V2(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 版本3之前的数据库重建全部表
            if (oldVersion < 3) {
                Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
                dropAllTables(db, true);
                onCreate(db);
            // 版本3升级到版本4，增加星级评分字段
            } else if (oldVersion == 3 && newVersion == 4) {
                Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
                // DEFAULT 0 makes rows that existed before version 4 read back with rating 0
                // instead of NULL.
                db.execSQL("ALTER TABLE " + DDBigDriverDao_V2.TABLENAME + " ADD COLUMN '" + DDBigDriverDao_V2.Properties.RatingStar.columnName + "' INTEGER DEFAULT 0");
            }
        }
    }
}
