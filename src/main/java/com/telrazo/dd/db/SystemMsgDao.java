/*
 * Maps SystemMsg entities to rows of table SYSTEM_MSG1 through greenDAO, and links each message to
 * its SystemMsgDetail rows by card message code through the session's detail DAO. greenDAO calls
 * bindValues to write an entity and readEntity and readKey to read one, all sharing the column
 * order given in createTable and Properties. addSystemMsg replaces a message and its details as a
 * unit, and the getSystemMsg methods load a user's messages newest first and attach their details.
 * The message methods are synchronized on the DAO instance, so one DAO runs them one at a time.
 */
package com.telrazo.dd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.bean.SystemMsgDetail;
import com.telrazo.ixlebex.bean.Talk;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgDao extends AbstractDao<SystemMsg, Long> {

    public static final String TABLENAME = "SYSTEM_MSG1";

    /**
     * Kept so attachEntity and the message methods can reach the session's detail DAO; it stays
     * null when the one-argument constructor is used.
     */
    private SystemMsgDaoSession systemMsgDaoSession;

    public SystemMsgDao(DaoConfig config) {
        super(config);
    }

    public SystemMsgDao(DaoConfig config, SystemMsgDaoSession systemMsgDaoSession) {
        super(config, systemMsgDaoSession);
        this.systemMsgDaoSession = systemMsgDaoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table a second time on the same database throws
        // because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MSG1\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_MSG_CODE\" TEXT," + // 1: cardMsgCode
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"USER_CODE\" TEXT," + // 3: userCode
                "\"TYPE\" INTEGER);"); // 4: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MSG1\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SystemMsg entity) {
        // Clearing first means any null field below stays unbound and is stored as NULL, so a null
        // id lets SQLite pick the row id; statement indexes start at 1, one past the column index
        // used when reading.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cardMsgCode = entity.getCardMsgCode();
        if (cardMsgCode != null) {
            stmt.bindString(2, cardMsgCode);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }

        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(4, userCode);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
    }

    @Override
    protected void attachEntity(SystemMsg entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(systemMsgDaoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; the offset lets greenDAO read an entity that starts partway through a
        // longer row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemMsg readEntity(Cursor cursor, int offset) {
        SystemMsg entity = new SystemMsg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardMsgCode
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userCode
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardMsgCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUserCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(SystemMsg entity, long rowId) {
        // Copies SQLite's row id into the entity so a message inserted with a null id can be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemMsg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public synchronized void addSystemMsg(SystemMsg systemMsg) {         //1、如果卡片消息已存在，则更新  2.若没有存在 则添加
        // Matches on card message code alone, across all users.
        List<SystemMsg> resultList = queryRaw("where CARD_MSG_CODE = ?", systemMsg.getCardMsgCode());
        if (resultList != null && resultList.size() > 0) {
            for (SystemMsg result : resultList) {
                // Old rows are deleted before inserting, so a message received again ends up as
                // one row holding the new values.
                delete(result);
            }
            // Details are keyed by card message code, so the old message's details are deleted
            // before the incoming details are inserted.
            List<SystemMsgDetail> resultDetailList = systemMsgDaoSession.getSystemMsgDetailDao()._querySystemMsg_SystemMsgDetailList(systemMsg.getCardMsgCode());      //查询该消息下的消息详情
            if (resultDetailList != null && resultDetailList.size() > 0) {
                systemMsgDaoSession.getSystemMsgDetailDao().deleteInTx(resultDetailList);
            }
            // The true flag has greenDAO write the generated row ids back into each detail entity.
            systemMsgDaoSession.getSystemMsgDetailDao().insertInTx(systemMsg.details, true);
            insertOrReplace(systemMsg);
        } else {

            // Same inserts as the replace branch, without the deletions.
            systemMsgDaoSession.getSystemMsgDetailDao().insertInTx(systemMsg.details, true);
            insertOrReplace(systemMsg);
        }

    }


    public synchronized List<SystemMsg> getSystemMsg(String userCode, int type) {
        // The USER_CODE filter and CREATE_TIME DESC order put the newest message first, and the
        // filtering below keeps that order.
        List<SystemMsg> resultList = queryRaw("where USER_CODE = ? ORDER BY CREATE_TIME DESC", userCode);
        List<SystemMsg> newResultList = new ArrayList<SystemMsg>();
        if (resultList != null && resultList.size() > 0) {
            for (SystemMsg resultItem : resultList) {               //为每条消息加载其详情
                // Talk.SYSTEM_MSG_TYPE also takes rows with type 0, the value that rows older than
                // the TYPE column get from the schema 4 to 5 upgrade's DEFAULT 0.
                // Talk.ACTIVITY_MSG takes exact matches only, and any other type yields an empty
                // list.
                if(type == Talk.SYSTEM_MSG_TYPE){
                    if(resultItem.type == type || resultItem.type == 0){
                        List<SystemMsgDetail> resultDetailList = systemMsgDaoSession.getSystemMsgDetailDao()._querySystemMsg_SystemMsgDetailList(resultItem.getCardMsgCode());
                        if (resultDetailList != null && resultDetailList.size() > 0) {
                            // Messages without detail rows are still returned, only without a
                            // detail list being set.
                            resultItem.setSystemMsgDetail(resultDetailList);
                        }
                        newResultList.add(resultItem);
                    }
                }
                else if(type == Talk.ACTIVITY_MSG){
                    if(resultItem.type == type){
                        List<SystemMsgDetail> resultDetailList = systemMsgDaoSession.getSystemMsgDetailDao()._querySystemMsg_SystemMsgDetailList(resultItem.getCardMsgCode());
                        if (resultDetailList != null && resultDetailList.size() > 0) {
                            resultItem.setSystemMsgDetail(resultDetailList);
                        }
                        newResultList.add(resultItem);
                    }
                }

            }
        }
        return newResultList;
    }

    public synchronized List<SystemMsg> getSystemMsg(String userCode) {
        List<SystemMsg> resultList = queryRaw("where USER_CODE = ? ORDER BY CREATE_TIME DESC", userCode);
        if (resultList != null && resultList.size() > 0) {
            for (SystemMsg resultItem : resultList) {               //为每条消息加载其详情
                List<SystemMsgDetail> resultDetailList = systemMsgDaoSession.getSystemMsgDetailDao()._querySystemMsg_SystemMsgDetailList(resultItem.getCardMsgCode());
                if (resultDetailList != null && resultDetailList.size() > 0) {
                    resultItem.setSystemMsgDetail(resultDetailList);
                }
            }
        }
        // Unlike the typed overload, this returns queryRaw's own list, all types included, with
        // details attached.
        return resultList;
    }

    /**
     * Properties of entity SystemMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal and must match the order in
         * createTable and the cursor offsets above.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardMsgCode = new Property(1, String.class, "cardMsgCode", false, "CARD_MSG_CODE");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UserCode = new Property(3, String.class, "userCode", false, "USER_CODE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
    }

}
