package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Contacts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "CONTACTS"（新的联系人：新司机、新公司/组群，含推荐与邀请）.
 */
public class ContactsDao extends AbstractDao<Contacts, Long> {

    public static final String TABLENAME = "CONTACTS";

    /**
     * Properties of entity Contacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyCode = new Property(1, String.class, "myCode", false, "MY_CODE");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property TargetCode = new Property(3, String.class, "targetCode", false, "TARGET_CODE");
        public final static Property TargetName = new Property(4, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TargetLogo = new Property(5, String.class, "targetLogo", false, "TARGET_LOGO");
        public final static Property CmpnyCode = new Property(6, String.class, "cmpnyCode", false, "CMPNY_CODE");
        public final static Property CmpnyName = new Property(7, String.class, "cmpnyName", false, "CMPNY_NAME");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property IsGroup = new Property(10, Boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property MyOrder = new Property(11, Integer.class, "myOrder", false, "MY_ORDER");
        public final static Property Relation = new Property(12, Integer.class, "relation", false, "RELATION");
        public final static Property Certified = new Property(13, Boolean.class, "certified", false, "CERTIFIED");
        public final static Property Read = new Property(14, Boolean.class, "read", false, "READ");
        public final static Property See = new Property(15, Boolean.class, "see", false, "SEE");
    }


    public ContactsDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsDao(DaoConfig config, ContactsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_CODE\" TEXT," + // 1: myCode
                "\"TIME\" INTEGER," + // 2: time
                "\"TARGET_CODE\" TEXT," + // 3: targetCode
                "\"TARGET_NAME\" TEXT," + // 4: targetName
                "\"TARGET_LOGO\" TEXT," + // 5: targetLogo
                "\"CMPNY_CODE\" TEXT," + // 6: cmpnyCode
                "\"CMPNY_NAME\" TEXT," + // 7: cmpnyName
                "\"SOURCE\" TEXT," + // 8: source
                "\"TYPE\" INTEGER," + // 9: type
                "\"IS_GROUP\" INTEGER," + // 10: isGroup
                "\"MY_ORDER\" INTEGER," + // 11: myOrder
                "\"RELATION\" INTEGER," + // 12: relation
                "\"CERTIFIED\" INTEGER," + // 13: certified
                "\"READ\" INTEGER," + // 14: read
                "\"SEE\" INTEGER);"); // 15: see
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contacts entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.myCode);
        stmt.bindLong(3, entity.time);
        bindString(stmt, 4, entity.targetCode);
        bindString(stmt, 5, entity.targetName);
        bindString(stmt, 6, entity.targetLogo);
        bindString(stmt, 7, entity.cmpnyCode);
        bindString(stmt, 8, entity.cmpnyName);
        bindString(stmt, 9, entity.source);
        stmt.bindLong(10, entity.type);
        stmt.bindLong(11, entity.isGroup ? 1L: 0L);
        stmt.bindLong(12, entity.myOrder);
        stmt.bindLong(13, entity.relation);
        stmt.bindLong(14, entity.certified ? 1L: 0L);
        stmt.bindLong(15, entity.read ? 1L: 0L);
        stmt.bindLong(16, entity.see ? 1L: 0L);
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contacts readEntity(Cursor cursor, int offset) {
        // NULL numeric columns read as 0 / false, because the entity keeps them in primitives.
        Contacts entity = new Contacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // myCode
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // targetName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetLogo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cmpnyCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cmpnyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.getInt(offset + 9), // type
            cursor.getShort(offset + 10) != 0, // isGroup
            cursor.getInt(offset + 11), // myOrder
            cursor.getInt(offset + 12), // relation
            cursor.getShort(offset + 13) != 0, // certified
            cursor.getShort(offset + 14) != 0, // read
            cursor.getShort(offset + 15) != 0 // see
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contacts entity, int offset) {
        Contacts read = readEntity(cursor, offset);
        entity.id = read.id;
        entity.myCode = read.myCode;
        entity.time = read.time;
        entity.targetCode = read.targetCode;
        entity.targetName = read.targetName;
        entity.targetLogo = read.targetLogo;
        entity.cmpnyCode = read.cmpnyCode;
        entity.cmpnyName = read.cmpnyName;
        entity.source = read.source;
        entity.type = read.type;
        entity.isGroup = read.isGroup;
        entity.myOrder = read.myOrder;
        entity.relation = read.relation;
        entity.certified = read.certified;
        entity.read = read.read;
        entity.see = read.see;
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contacts entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contacts entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    private Contacts getContacts(String myCode, String targetCode) {
        List<Contacts> list = queryBuilder().where(Properties.MyCode.eq(myCode), Properties.TargetCode.eq(targetCode)).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 添加联系人：同一用户下同一 targetCode 只留一条，已有的整条替换（保留原来的 id）。
     */
    public synchronized void add(Contacts contacts) {
        if (contacts == null || contacts.myCode == null || contacts.targetCode == null) {
            return;
        }
        Contacts old = getContacts(contacts.myCode, contacts.targetCode);
        contacts.id = old == null ? null : old.id;
        insertOrReplace(contacts);
    }

    /**
     * 未查看的新联系人数
     */
    public long getNewCount(String userCode) {
        return queryBuilder().where(Properties.MyCode.eq(userCode), Properties.See.eq(false)).count();
    }

    /**
     * 全部标为已查看
     */
    public synchronized void seeAll(String userCode) {
        List<Contacts> list = queryBuilder().where(Properties.MyCode.eq(userCode), Properties.See.eq(false)).list();
        for (Contacts contacts : list) {
            contacts.see = true;
        }
        updateInTx(list);
    }

    /**
     * 我的全部新联系人，最新的在前
     */
    public List<Contacts> getMyContacts(String userCode) {
        return queryBuilder().where(Properties.MyCode.eq(userCode)).orderDesc(Properties.Time).list();
    }

    /**
     * 我的新联系人，只取组群（isGroup 为 true）或只取个人，最新的在前
     */
    public List<Contacts> getMyContacts(String userCode, boolean isGroup) {
        return queryBuilder().where(Properties.MyCode.eq(userCode), Properties.IsGroup.eq(isGroup))
                .orderDesc(Properties.Time).list();
    }

    /**
     * 更新和 targetCode 的关系与来源；本地没有这个联系人时不做什么。updateTime 为 true 时（刚操作过）
     * 把时间改为现在，排到最前。
     */
    public synchronized void updateRelation(String myCode, String targetCode, int relation, String source, boolean updateTime) {
        Contacts contacts = getContacts(myCode, targetCode);
        if (contacts == null) {
            return;
        }
        contacts.relation = relation;
        if (source != null) {
            contacts.source = source;
        }
        if (updateTime) {
            contacts.time = System.currentTimeMillis();
        }
        update(contacts);
    }

}
