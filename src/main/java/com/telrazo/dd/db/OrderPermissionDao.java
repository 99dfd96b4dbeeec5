/*
 * Maps OrderPermission objects to rows of the ORDER_PERMISSION table for greenDAO. createTable,
 * the Properties ordinals, bindValues and both readEntity methods share one column order, with the
 * five flags stored as INTEGER 0 or 1 and the user code stored as TEXT. The two synchronized
 * methods on top look up the permission for a user code and replace the table's contents with a
 * single row.
 */
package com.telrazo.dd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.OrderPermission;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class OrderPermissionDao extends AbstractDao<OrderPermission, Long> {

    public static final String TABLENAME = "ORDER_PERMISSION";

    /**
     * Properties of entity OrderPermission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the cursor column index, and the statement binds at ordinal plus one
         * because parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PayOrder = new Property(1, Boolean.class, "payOrder", false, "PAY_ORDER");
        public final static Property SubmitLoad = new Property(2, Boolean.class, "submitLoad", false, "SUBMIT_LOAD");
        public final static Property SubmitReceipt = new Property(3, Boolean.class, "submitReceipt", false, "SUBMIT_RECEIPT");
        public final static Property SubmitUnload = new Property(4, Boolean.class, "submitUnload", false, "SUBMIT_UNLOAD");
        public final static Property UserCode = new Property(5, String.class, "userCode", false, "USER_CODE");
		/**
		 * powerOpen is column 6, the last one, in every mapping below.
		 */
		public final static Property powerOpen = new Property(6, Boolean.class, "powerOpen", false, "POWER_OPEN");
    };


    public OrderPermissionDao(DaoConfig config) {
        super(config);
    }
    
    public OrderPermissionDao(DaoConfig config, OrderPermissionSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean properties become INTEGER columns because SQLite has no boolean type, and every
        // column except _id may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_PERMISSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PAY_ORDER\" INTEGER," + // 1: payOrder
                "\"SUBMIT_LOAD\" INTEGER," + // 2: submitLoad
                "\"SUBMIT_RECEIPT\" INTEGER," + // 3: submitReceipt
                "\"SUBMIT_UNLOAD\" INTEGER," + // 4: submitUnload
                "\"USER_CODE\" TEXT," + // 5: userCode
				"\"POWER_OPEN\" INTEGER);"); // 6: powerOpen
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_PERMISSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderPermission entity) {
        // Cleared first so that a null field stays unbound and is stored as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean payOrder = entity.getPayOrder();
        if (payOrder != null) {
            // true binds 1 and false binds 0, while a null flag is stored as NULL.
            stmt.bindLong(2, payOrder ? 1l: 0l);
        }
 
        Boolean submitLoad = entity.getSubmitLoad();
        if (submitLoad != null) {
            stmt.bindLong(3, submitLoad ? 1l: 0l);
        }
 
        Boolean submitReceipt = entity.getSubmitReceipt();
        if (submitReceipt != null) {
            stmt.bindLong(4, submitReceipt ? 1l: 0l);
        }
 
        Boolean submitUnload = entity.getSubmitUnload();
        if (submitUnload != null) {
            stmt.bindLong(5, submitUnload ? 1l: 0l);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(6, userCode);
        }

		Boolean powerOpen = entity.getPowerOpen();
		if (powerOpen != null) {
			stmt.bindLong(7, powerOpen ? 1l : 0l);
		}
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, and NULL reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderPermission readEntity(Cursor cursor, int offset) {
        // Flags are read back with getShort(...) != 0, so any non-zero value means true and NULL
        // stays null. The constructor's argument order must match the column order.
        OrderPermission entity = new OrderPermission( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // payOrder
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // submitLoad
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // submitReceipt
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // submitUnload
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userCode
			cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // powerOpen
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderPermission entity, int offset) {
        // Applies the same mapping as the constructor path to an existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayOrder(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setSubmitLoad(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSubmitReceipt(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSubmitUnload(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUserCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPowerOpen(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderPermission entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderPermission entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    public synchronized OrderPermission  getPermissionByCode(String userCode){
    	// Returns the first row with this user code, or null when there is none. If several rows
    	// match, this query does not fix which one comes first, since it has no ORDER BY.
    	List<OrderPermission> list = queryRaw("where "+ Properties.UserCode.columnName +" = ? ", userCode);
		OrderPermission permission = null;
		if(list != null && list.size() > 0){
			permission = list.get(0);
		}
		return permission;
    }
    
    public synchronized void addOrderPermission(OrderPermission  orderPermission){
    	// Deleting every row first leaves only this permission in the table after the call,
    	// whatever user code earlier rows had. synchronized keeps a concurrent getPermissionByCode
    	// on the same DAO from running between the delete and the insert.
    	deleteAll();
    	insert(orderPermission);
    }
}
