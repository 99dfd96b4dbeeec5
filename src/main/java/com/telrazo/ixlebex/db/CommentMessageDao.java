/*
 * Maps CommentMessage objects to rows of the SQLite table COMMENT_MESSAGE through greenDAO.
 * Properties names the 13 columns by ordinal, and createTable lays them out in the same order.
 * bindValues writes an entity's fields into an insert or update statement, and both readEntity
 * methods read them back from a cursor at the same positions, so all four places must change
 * together. The synchronized helpers at the end select rows by user code, and sometimes message
 * id, with queryRaw, then delete, insert or update the matches; calls on one DAO instance do not
 * interleave.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.CommentMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "COMMENT_MESSAGE".
*/
public class CommentMessageDao extends AbstractDao<CommentMessage, Long> {

    /**
     * createTable and dropTable spell this name out literally, so renaming the table means editing
     * those SQL strings as well.
     */
    public static final String TABLENAME = "COMMENT_MESSAGE";

    /**
     * Properties of entity CommentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal (0 here) is the cursor offset the readEntity methods use, and the statement
         * bind index is one higher because SQLite binds from 1; true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property ThemeID = new Property(2, Integer.class, "themeID", false, "THEME_ID");
        public final static Property UserCode = new Property(3, String.class, "userCode", false, "USER_CODE");
        public final static Property MessageID = new Property(4, String.class, "messageID", false, "MESSAGE_ID");
        /**
         * Booleans have no SQLite type: they are stored in an INTEGER column as 1 or 0 and read
         * back as any non-zero value meaning true.
         */
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property CommentUserCode = new Property(7, String.class, "commentUserCode", false, "COMMENT_USER_CODE");
        public final static Property CommentUserNick = new Property(8, String.class, "commentUserNick", false, "COMMENT_USER_NICK");
        public final static Property CommentDiscussTime = new Property(9, String.class, "commentDiscussTime", false, "COMMENT_DISCUSS_TIME");
        public final static Property CommentDiscussContent = new Property(10, String.class, "commentDiscussContent", false, "COMMENT_DISCUSS_CONTENT");
        public final static Property CommentUserLogo = new Property(11, String.class, "commentUserLogo", false, "COMMENT_USER_LOGO");
        public final static Property CommentUserIdCardIsPass = new Property(12, Boolean.class, "commentUserIdCardIsPass", false, "COMMENT_USER_ID_CARD_IS_PASS");
    };


    /**
     * Builds a DAO from a config alone, with no session attached.
     */
    public CommentMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by CommentMessageDaoSession, which passes itself so the DAO is tied to that session.
     */
    public CommentMessageDao(DaoConfig config, CommentMessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "COMMENT_MESSAGE", so running it on every start does not fail once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
        // null id gets a generated number, which updateKeyAfterInsert copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"THEME_ID\" INTEGER," + // 2: themeID
                "\"USER_CODE\" TEXT," + // 3: userCode
                "\"MESSAGE_ID\" TEXT," + // 4: messageID
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"TIME\" INTEGER," + // 6: time
                "\"COMMENT_USER_CODE\" TEXT," + // 7: commentUserCode
                "\"COMMENT_USER_NICK\" TEXT," + // 8: commentUserNick
                "\"COMMENT_DISCUSS_TIME\" TEXT," + // 9: commentDiscussTime
                "\"COMMENT_DISCUSS_CONTENT\" TEXT," + // 10: commentDiscussContent
                "\"COMMENT_USER_LOGO\" TEXT," + // 11: commentUserLogo
                "\"COMMENT_USER_ID_CARD_IS_PASS\" INTEGER);"); // 12: commentUserIdCardIsPass
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "COMMENT_MESSAGE", which succeeds
        // even when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommentMessage entity) {
        // The statement is reused across entities and null fields are skipped below. Without
        // clearing, a null field would keep the previous entity's value; cleared parameters bind
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 matches column ordinal 0; each later field follows the same
            // ordinal-plus-one rule.
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Integer themeID = entity.getThemeID();
        if (themeID != null) {
            stmt.bindLong(3, themeID);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(4, userCode);
        }
 
        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(5, messageID);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0; a null Boolean leaves the column NULL.
            stmt.bindLong(6, isRead ? 1L: 0L);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(7, time);
        }
 
        String commentUserCode = entity.getCommentUserCode();
        if (commentUserCode != null) {
            stmt.bindString(8, commentUserCode);
        }
 
        String commentUserNick = entity.getCommentUserNick();
        if (commentUserNick != null) {
            stmt.bindString(9, commentUserNick);
        }
 
        String commentDiscussTime = entity.getCommentDiscussTime();
        if (commentDiscussTime != null) {
            stmt.bindString(10, commentDiscussTime);
        }
 
        String commentDiscussContent = entity.getCommentDiscussContent();
        if (commentDiscussContent != null) {
            stmt.bindString(11, commentDiscussContent);
        }
 
        String commentUserLogo = entity.getCommentUserLogo();
        if (commentUserLogo != null) {
            stmt.bindString(12, commentUserLogo);
        }
 
        Boolean commentUserIdCardIsPass = entity.getCommentUserIdCardIsPass();
        if (commentUserIdCardIsPass != null) {
            stmt.bindLong(13, commentUserIdCardIsPass ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentMessage readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor by position, so their order must match the Properties
        // ordinals exactly; every NULL column becomes a null field.
        CommentMessage entity = new CommentMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // themeID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageID
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // commentUserCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // commentUserNick
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // commentDiscussTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // commentDiscussContent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // commentUserLogo
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // commentUserIdCardIsPass
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentMessage entity, int offset) {
        // Refills an existing instance in place from the cursor, with the same column positions
        // and NULL handling as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setThemeID(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCommentUserCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCommentUserNick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentDiscussTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCommentDiscussContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCommentUserLogo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentUserIdCardIsPass(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentMessage entity, long rowId) {
        // The rowid SQLite returns for the new row becomes the entity's id, so the object can be
        // updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentMessage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update() write changed entities back, which updateThemeMessage
        // relies on.
        return true;
    }
    
    /**
     * Deletes every row with the same USER_CODE and MESSAGE_ID, then inserts the new one. Adding
     * the same pair twice therefore leaves one row, the latest, not a duplicate. The lookup reads
     * the entity's fields directly rather than through getters.
     */
    public synchronized void addThemeMessage(CommentMessage commentMessage){
        List<CommentMessage> commentMessageList = queryRaw("where USER_CODE  = ? AND MESSAGE_ID = ?", commentMessage.userCode, commentMessage.messageID);
        if(commentMessageList!=null&&commentMessageList.size()>0){
            for (CommentMessage commentMsg:commentMessageList){
                delete(commentMsg);
            }
        }
        // insertOrReplace replaces the row with the same _id if one exists; otherwise a new row is
        // inserted and its id is set on the entity.
        insertOrReplace(commentMessage);
    }

    /**
     * Runs the same USER_CODE and MESSAGE_ID lookup as addThemeMessage and removes every match
     * without inserting anything.
     */
    public synchronized void deleteThemeMessage(CommentMessage commentMessage){
        List<CommentMessage> commentMessageList = queryRaw("where USER_CODE  = ? AND MESSAGE_ID = ?", commentMessage.userCode, commentMessage.messageID);
        if(commentMessageList!=null&&commentMessageList.size()>0){
            for (CommentMessage commentMsg:commentMessageList){
                delete(commentMsg);
            }
        }
    }

    /**
     * queryRaw appends this clause to a SELECT over all columns. There is no ORDER BY, so the rows
     * come back in whatever order SQLite returns them.
     */
    public synchronized List<CommentMessage> getThemeMessage(String userCode){
        return queryRaw("where USER_CODE  = ?", userCode);
    }

    /**
     * Loads all of the user's rows and counts those whose isRead is false. For example, rows with
     * isRead true, false and false give 2; with no rows it returns 0.
     */
    public synchronized int getThemeMessageUnRead(String userCode){
        List<CommentMessage> commentMessageList = queryRaw("where USER_CODE  = ?", userCode);
        int result = 0;
        if(commentMessageList!=null&&commentMessageList.size()>0){
            for(int i=0;i<commentMessageList.size();i++){
                if(!commentMessageList.get(i).isRead) {
                    result ++;
                }
            }
        }
        return result;
    }

    /**
     * Marks each of the user's unread rows as read and writes them back one update at a time. Rows
     * already read are skipped, so they cause no write.
     */
    public synchronized void updateThemeMessage(String userCode){
        List<CommentMessage> liuYanMessageList = queryRaw("where USER_CODE = ?", userCode);
        if(liuYanMessageList!=null&&liuYanMessageList.size()>0){
            for(int i=0;i<liuYanMessageList.size();i++){
                if(!liuYanMessageList.get(i).isRead) {
                    liuYanMessageList.get(i).isRead = true;
                    update(liuYanMessageList.get(i));
                }
            }
        }
    }
    
}
