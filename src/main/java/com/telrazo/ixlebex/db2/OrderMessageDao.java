package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.OrderMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table ORDER_MESSAGE (运单助手消息).
 */
public class OrderMessageDao extends AbstractDao<OrderMessage, Long> {

    public static final String TABLENAME = "ORDER_MESSAGE";

    /**
     * Properties of entity OrderMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderNumber = new Property(1, String.class, "orderNumber", false, "ORDER_NUMBER");
        public final static Property ConsultRecordCode = new Property(2, String.class, "consultRecordCode", false, "CONSULT_RECORD_CODE");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Read = new Property(6, Boolean.class, "read", false, "READ");
        public final static Property See = new Property(7, Boolean.class, "see", false, "SEE");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property MyCode = new Property(9, String.class, "myCode", false, "MY_CODE");
    };


    public OrderMessageDao(DaoConfig config) {
        super(config);
    }

    public OrderMessageDao(DaoConfig config, OrderMessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_NUMBER\" TEXT," + // 1: orderNumber
                "\"CONSULT_RECORD_CODE\" TEXT," + // 2: consultRecordCode
                "\"TYPE\" INTEGER," + // 3: type
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT," + // 5: content
                "\"READ\" INTEGER," + // 6: read
                "\"SEE\" INTEGER," + // 7: see
                "\"TIME\" INTEGER," + // 8: time
                "\"MY_CODE\" TEXT);"); // 9: myCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderMessage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.orderNumber != null) {
            stmt.bindString(2, entity.orderNumber);
        }
        if (entity.consultRecordCode != null) {
            stmt.bindString(3, entity.consultRecordCode);
        }
        stmt.bindLong(4, entity.type);
        if (entity.title != null) {
            stmt.bindString(5, entity.title);
        }
        if (entity.content != null) {
            stmt.bindString(6, entity.content);
        }
        stmt.bindLong(7, entity.read ? 1l : 0l);
        stmt.bindLong(8, entity.see ? 1l : 0l);
        stmt.bindLong(9, entity.time);
        if (entity.myCode != null) {
            stmt.bindString(10, entity.myCode);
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
    public OrderMessage readEntity(Cursor cursor, int offset) {
        OrderMessage entity = new OrderMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderNumber
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // consultRecordCode
                cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                !cursor.isNull(offset + 6) && cursor.getShort(offset + 6) != 0, // read
                !cursor.isNull(offset + 7) && cursor.getShort(offset + 7) != 0, // see
                cursor.isNull(offset + 8) ? 0l : cursor.getLong(offset + 8), // time
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // myCode
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, OrderMessage entity, int offset) {
        OrderMessage m = readEntity(cursor, offset);
        entity.setId(m.getId());
        entity.orderNumber = m.orderNumber;
        entity.consultRecordCode = m.consultRecordCode;
        entity.type = m.type;
        entity.title = m.title;
        entity.content = m.content;
        entity.read = m.read;
        entity.see = m.see;
        entity.time = m.time;
        entity.myCode = m.myCode;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(OrderMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(OrderMessage entity) {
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
     * 保存运单消息
     */
    public synchronized void add(OrderMessage orderMessage) {
        insertOrReplace(orderMessage);
    }

    /**
     * 标记已读
     */
    public synchronized void read(OrderMessage orderMessage) {
        orderMessage.read = true;
        orderMessage.see = true;
        if (orderMessage.getId() != null)
            update(orderMessage);
    }

    /**
     * 用户的运单消息, 新的在前. The rows carry no user type (OrderTipProgressor records only the
     * user code), so userType does not narrow the list.
     */
    public synchronized List<OrderMessage> getMyMessage(String userCode, int userType) {
        return queryBuilder().where(Properties.MyCode.eq(userCode)).orderDesc(Properties.Time).list();
    }

}
