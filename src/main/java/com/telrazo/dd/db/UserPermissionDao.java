/*
 * Maps UserPermission entities to the USER_PERMISSION table through greenDAO and keeps the static
 * map UserPermissionDBHelper.userPermissionCodes in step with the table. The generated parts
 * (table SQL, statement binding, cursor reading, key access) serve the inherited insert, delete
 * and load calls. The added methods fill the map from a full table read, make a caller's map the
 * cache while writing its rows, or clear map entries alongside row deletes. Each of the three
 * added write methods changes the map before it calls the database.
 */
package com.telrazo.dd.db;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.UserPermission;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoLog;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.FastCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "USER_PERMISSION".
 */
//权限dao
public class UserPermissionDao extends AbstractDao<UserPermission, String> {

    public static final String TABLENAME = "USER_PERMISSION";
	                    /**
                     * Properties of entity UserPermission.<br/>
                     * Can be used for QueryBuilder and for referencing column names
     * 权限dao所有属性
                     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true makes POWERCODE the key; each ordinal
         * equals the cursor offset used in readEntity and is one less than the bind index in
         * bindValues.
         */
        public final static Property Powercode = new Property(0, String.class, "powercode", true, "POWERCODE");
        /**
         * Nullable Boolean stored as INTEGER, so a null value round-trips as SQL NULL rather than
         * becoming false.
         */
        public final static Property HasPermission = new Property(1, Boolean.class, "hasPermission", false, "HAS_PERMISSION");
    }

    ;


    public UserPermissionDao(DaoConfig config) {
        super(config);
    }

    public UserPermissionDao(DaoConfig config, UserPermissionDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call can run on every open without failing when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PERMISSION\" (" + //
                "\"POWERCODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: powercode
                "\"HAS_PERMISSION\" INTEGER);"); // 1: hasPermission
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PERMISSION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserPermission entity) {
        // The statement is reused between entities, so clearing first matters: when hasPermission
        // is null, index 2 stays unbound and SQLite stores NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // Android's bindString rejects null, and the column is a NOT NULL primary key, so
        // powercode must be set before any insert.
        stmt.bindString(1, entity.getPowercode());
 
        Boolean hasPermission = entity.getHasPermission();
        if (hasPermission != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(2, hasPermission ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserPermission readEntity(Cursor cursor, int offset) {
        UserPermission entity = new UserPermission( //
            cursor.getString(offset + 0), // powercode
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // hasPermission
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserPermission entity, int offset) {
        entity.setPowercode(cursor.getString(offset + 0));
        entity.setHasPermission(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserPermission entity, long rowId) {
        // The key is the text powercode, so the SQLite row id returned by the insert is ignored.
        return entity.getPowercode();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserPermission entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPowercode();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the inherited update methods run for this entity.
        return true;
    }
    
    /**
     * Query All permission information
     */
    public void queryAllUserPermission() {
        // Reads every row with the generated select-all statement; the finally block closes the
        // cursor even if loading throws.
        Cursor cursor = db.rawQuery(statements.getSelectAll(), null);
        try {
            loadAllPowerCodeFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    private void loadAllPowerCodeFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // An existing map is cleared rather than replaced, so code that already holds the
        // reference sees the fresh contents; a new map is created only when none exists yet.
        if (UserPermissionDBHelper.userPermissionCodes == null) {
            UserPermissionDBHelper.userPermissionCodes = new HashMap<String, Boolean>();
        } else {
            UserPermissionDBHelper.userPermissionCodes.clear();
        }

        // When the whole result fits in one CursorWindow (window rows equal the count), rows are
        // read through FastCursor directly on the window; otherwise the mismatch is logged and the
        // ordinary cursor is used.
        if (cursor instanceof CrossProcessCursor) {
            CursorWindow window = ((CrossProcessCursor) cursor).getWindow();
            if (window != null) {
                if (window.getNumRows() == count) {
                    cursor = new FastCursor(window);
                } else {
                    DaoLog.d("Window vs. result size: " + window.getNumRows() + "/" + count);
                }
            }
        }

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count entities;
            // loadCurrent is then called with lock false because the lock is already held, and the
            // finally block always releases it.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    UserPermission userPermission = loadCurrent(cursor, 0, false);
                    if (userPermission != null) {
                        // Powercode is the primary key, so no entry overwrites another; a NULL
                        // column puts a null value into the map.
                        UserPermissionDBHelper.userPermissionCodes.put(userPermission.getPowercode(), userPermission.getHasPermission());
                    }

                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
    }


    public void addUserPermission(HashMap<String, Boolean> permissions) {
        // The caller's map itself becomes the shared cache, so later changes the caller makes to
        // it show in the cache; a null argument sets the cache to null and writes nothing.
        UserPermissionDBHelper.userPermissionCodes = permissions;
        if (permissions == null || permissions.isEmpty())
            return;

        Iterator<Map.Entry<String, Boolean>> iter = permissions.entrySet().iterator();

        List<UserPermission> keepAccountList = new ArrayList<UserPermission>(permissions.size());

        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            UserPermission account = new UserPermission(entry.getKey(), entry.getValue());
            keepAccountList.add(account);
        }

        // Runs in one transaction and replaces rows by powercode, leaving rows that are absent
        // from the map in the table. Example: table {A:true, B:false} with map {A:false} gives
        // table {A:false, B:false} but cache {A:false}.
        this.insertOrReplaceInTx(keepAccountList);
    }

    /*
     * Delete all user permission information
    */
    public void clearAllUserPermission() {
        // The cache can be null before any load or after addUserPermission(null), hence the guard.
        if (UserPermissionDBHelper.userPermissionCodes != null)
            UserPermissionDBHelper.userPermissionCodes.clear();

        this.deleteAll();
    }

    public void clearSingleUserPermission(UserPermission userPermission) {
        if (userPermission != null) {
            if (UserPermissionDBHelper.userPermissionCodes != null)
                UserPermissionDBHelper.userPermissionCodes.remove(userPermission.getPowercode());

            // Deletes by the key from getKey, so the row with this powercode goes; a null argument
            // does nothing at all.
            this.delete(userPermission);
        }
    }


}
