package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.LinkMan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "LINK_MAN"（手机通讯录联系人）.
 */
public class LinkManDao extends AbstractDao<LinkMan, Long> {

    public static final String TABLENAME = "LINK_MAN";

    /**
     * Properties of entity LinkMan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Telephone = new Property(2, String.class, "telephone", false, "TELEPHONE");
        public final static Property Pingyin = new Property(3, String.class, "pingyin", false, "PINGYIN");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
    }


    public LinkManDao(DaoConfig config) {
        super(config);
    }

    public LinkManDao(DaoConfig config, LinkManDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_MAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TELEPHONE\" TEXT," + // 2: telephone
                "\"PINGYIN\" TEXT," + // 3: pingyin
                "\"STATE\" INTEGER NOT NULL );"); // 4: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_MAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkMan entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(3, telephone);
        }
 
        String pingyin = entity.getPingyin();
        if (pingyin != null) {
            stmt.bindString(4, pingyin);
        }
        stmt.bindLong(5, entity.state);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkMan readEntity(Cursor cursor, int offset) {
        LinkMan entity = new LinkMan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // telephone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pingyin
        );
        entity.state = cursor.getInt(offset + 4);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkMan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTelephone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPingyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.state = cursor.getInt(offset + 4);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LinkMan entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LinkMan entity) {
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

    /**
     * 全部联系人（未删除的），按拼音排序。
     */
    public List<LinkMan> getAllLinkMan() {
        return queryBuilder().where(Properties.State.eq(0))
                .orderAsc(Properties.Pingyin, Properties.Name).list();
    }

    /**
     * 按姓名、号码或拼音查找联系人。
     */
    public List<LinkMan> search(String keyWord) {
        String like = "%" + keyWord + "%";
        return queryRaw(" WHERE " + Properties.State.columnName + " = 0 AND ("
                        + Properties.Name.columnName + " LIKE ? OR "
                        + Properties.Telephone.columnName + " LIKE ? OR "
                        + Properties.Pingyin.columnName + " LIKE ?) ORDER BY "
                        + Properties.Pingyin.columnName + " ASC",
                like, like, like);
    }

}
