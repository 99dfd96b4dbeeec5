/*
 * Defines schema version 5 for the system message database, which holds SYSTEM_MSG1 and the
 * SystemMsgDetail table. The open helpers create both tables on first open and handle version
 * changes. The master registers both DAO classes, and each newSession call builds a
 * SystemMsgDaoSession over the same database from the shared config map.
 */
package com.telrazo.dd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class SystemMsgDaoMaster extends AbstractDaoMaster{
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        //表的创建
        SystemMsgDao.createTable(db, ifNotExists);
        // Both tables are created together and dropped together, which keeps the pair in step.
        SystemMsgDetailDao.createTable(db, ifNotExists);

    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        //表的删除
        SystemMsgDao.dropTable(db, ifExists);
        SystemMsgDetailDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares SCHEMA_VERSION with the stored version on open and calls
            // onCreate or onUpgrade accordingly.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false skips IF NOT EXISTS, which works because SQLiteOpenHelper runs
            // onCreate only on a database that has no version yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only the 4 to 5 step keeps data, by adding TYPE with default 0. Every other version
            // change drops both tables, losing stored messages.
            if(oldVersion == 4 && newVersion == 5){           //升级版本
                // DEFAULT 0 gives every existing row type 0, which SystemMsgDao's system-message
                // filter accepts.
                db.execSQL("ALTER TABLE SYSTEM_MSG1 ADD COLUMN 'TYPE' INTEGER DEFAULT 0;");
            }else{
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    public SystemMsgDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered DAO class gets its DaoConfig in daoConfigMap, and sessions clone those
        // configs.
        registerDaoClass(SystemMsgDao.class);                  //注册多张表，就在这里进行吧
        registerDaoClass(SystemMsgDetailDao.class);
    }

    @Override
    public SystemMsgDaoSession newSession() {
        // Session scope gives each session its own entity cache.
        return new SystemMsgDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public SystemMsgDaoSession newSession(IdentityScopeType type) {
        return new SystemMsgDaoSession(db, type, daoConfigMap);
    }

}
