package com.telrazo.ixlebex.push.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * DAO for table MESSAGE (聊天、通知消息). Every row belongs to the account in HOLD_CODE.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property FromCode = new Property(2, String.class, "fromCode", false, "FROM_CODE");
        public final static Property ToCode = new Property(3, String.class, "toCode", false, "TO_CODE");
        public final static Property HoldCode = new Property(4, String.class, "holdCode", false, "HOLD_CODE");
        public final static Property Seq = new Property(5, String.class, "seq", false, "SEQ");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        public final static Property Time = new Property(11, Long.class, "time", false, "TIME");
        public final static Property See = new Property(12, Boolean.class, "see", false, "SEE");
        public final static Property Read = new Property(13, Boolean.class, "read", false, "READ");
        public final static Property Remarks = new Property(14, String.class, "remarks", false, "REMARKS");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, MessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"FROM_CODE\" TEXT," + // 2: fromCode
                "\"TO_CODE\" TEXT," + // 3: toCode
                "\"HOLD_CODE\" TEXT," + // 4: holdCode
                "\"SEQ\" TEXT," + // 5: seq
                "\"CONTENT\" TEXT," + // 6: content
                "\"DESCRIPTION\" TEXT," + // 7: description
                "\"URL\" TEXT," + // 8: url
                "\"STATUS\" INTEGER," + // 9: status
                "\"PATH\" TEXT," + // 10: path
                "\"TIME\" INTEGER," + // 11: time
                "\"SEE\" INTEGER," + // 12: see
                "\"READ\" INTEGER," + // 13: read
                "\"REMARKS\" TEXT);"); // 14: remarks
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        if (entity.fromCode != null) {
            stmt.bindString(3, entity.fromCode);
        }
        if (entity.toCode != null) {
            stmt.bindString(4, entity.toCode);
        }
        if (entity.holdCode != null) {
            stmt.bindString(5, entity.holdCode);
        }
        if (entity.seq != null) {
            stmt.bindString(6, entity.seq);
        }
        if (entity.content != null) {
            stmt.bindString(7, entity.content);
        }
        if (entity.description != null) {
            stmt.bindString(8, entity.description);
        }
        if (entity.url != null) {
            stmt.bindString(9, entity.url);
        }
        stmt.bindLong(10, entity.status);
        if (entity.path != null) {
            stmt.bindString(11, entity.path);
        }
        stmt.bindLong(12, entity.time);
        stmt.bindLong(13, entity.see ? 1l : 0l);
        stmt.bindLong(14, entity.read ? 1l : 0l);
        if (entity.remarks != null) {
            stmt.bindString(15, entity.remarks);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // holdCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // seq
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
                cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
                cursor.isNull(offset + 11) ? 0l : cursor.getLong(offset + 11), // time
                !cursor.isNull(offset + 12) && cursor.getShort(offset + 12) != 0, // see
                !cursor.isNull(offset + 13) && cursor.getShort(offset + 13) != 0, // read
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // remarks
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        Message m = readEntity(cursor, offset);
        entity.setId(m.getId());
        entity.type = m.type;
        entity.fromCode = m.fromCode;
        entity.toCode = m.toCode;
        entity.holdCode = m.holdCode;
        entity.seq = m.seq;
        entity.content = m.content;
        entity.description = m.description;
        entity.url = m.url;
        entity.status = m.status;
        entity.path = m.path;
        entity.time = m.time;
        entity.see = m.see;
        entity.read = m.read;
        entity.remarks = m.remarks;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Message entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 保存消息, holdCode为消息所属的账号; 同一账号下seq相同的消息只保存一次(覆盖)
     */
    public synchronized void add(Message message, String holdCode) {
        message.holdCode = holdCode;
        if (message.getId() == null && message.seq != null && message.seq.length() > 0) {
            List<Message> old = queryBuilder().where(Properties.Seq.eq(message.seq), Properties.HoldCode.eq(holdCode)).list();
            if (!old.isEmpty())
                message.setId(old.get(0).getId());
        }
        insertOrReplace(message);
    }

    /**
     * 标记已读
     */
    public synchronized void readMessage(Message message) {
        message.read = true;
        Message old = find(message);
        if (old != null) {
            old.read = true;
            update(old);
        }
    }

    /**
     * 删除一条消息
     */
    public synchronized void deleteSingalMessage(Message message) {
        Message old = find(message);
        if (old != null)
            delete(old);
    }

    /**
     * 删除两人之间(两个方向)的全部消息
     */
    public synchronized void deleteList(String code1, String code2, String holdCode) {
        List<Message> list = between(code1, code2, holdCode).list();
        if (!list.isEmpty())
            deleteInTx(list);
    }

    /**
     * 按seq取消息, 没有时返回null
     */
    public synchronized Message getMessage(String seq) {
        List<Message> list = queryBuilder().where(Properties.Seq.eq(seq)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 两人之间的聊天记录, 按时间先后
     */
    public synchronized List<Message> getList(String myCode, String targetCode, String holdCode) {
        return between(myCode, targetCode, holdCode).orderAsc(Properties.Time).list();
    }

    /**
     * fromCode发给toCode的通知(CUSTOM_TYPE5), 新的在前
     */
    public synchronized List<Message> getTongzhiList(String fromCode, String toCode, String holdCode) {
        return tongzhi(fromCode, toCode, holdCode).orderDesc(Properties.Time).list();
    }

    /**
     * fromCode发给toCode的未读通知数
     */
    public synchronized long getTongzhiUnreadCount(String fromCode, String toCode, String holdCode) {
        QueryBuilder<Message> qb = tongzhi(fromCode, toCode, holdCode);
        qb.where(Properties.Read.eq(false));
        return qb.count();
    }

    /**
     * 两人之间的图片消息, 按时间先后
     */
    public synchronized List<Message> getImageList(String targetCode, String myCode, String holdCode) {
        QueryBuilder<Message> qb = between(myCode, targetCode, holdCode);
        qb.where(Properties.Type.eq(Message.IMG_TYPE));
        return qb.orderAsc(Properties.Time).list();
    }

    private QueryBuilder<Message> between(String code1, String code2, String holdCode) {
        QueryBuilder<Message> qb = queryBuilder();
        WhereCondition oneWay = qb.and(Properties.FromCode.eq(code1), Properties.ToCode.eq(code2));
        WhereCondition otherWay = qb.and(Properties.FromCode.eq(code2), Properties.ToCode.eq(code1));
        qb.where(qb.or(oneWay, otherWay), Properties.HoldCode.eq(holdCode));
        return qb;
    }

    private QueryBuilder<Message> tongzhi(String fromCode, String toCode, String holdCode) {
        return queryBuilder().where(Properties.Type.eq(Message.CUSTOM_TYPE5), Properties.FromCode.eq(fromCode),
                Properties.ToCode.eq(toCode), Properties.HoldCode.eq(holdCode));
    }

    private Message find(Message message) {
        if (message.getId() != null) {
            Message m = load(message.getId());
            if (m != null)
                return m;
        }
        if (message.seq != null && message.seq.length() > 0) {
            if (message.holdCode == null)
                return getMessage(message.seq);
            List<Message> list = queryBuilder().where(Properties.Seq.eq(message.seq), Properties.HoldCode.eq(message.holdCode)).list();
            return list.isEmpty() ? null : list.get(0);
        }
        return null;
    }

}
