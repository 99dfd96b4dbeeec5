/*
 * Maps Advertisement entities to the nine-column ADVERTISEMENT table for greenDAO. greenDAO calls
 * bindValues to write a row, and readKey or readEntity to build entities from cursors. Properties,
 * the CREATE TABLE column list, the 1-based bind positions and the 0-based cursor offsets all
 * follow one column order, so a column change has to be made in each. addAdvertisement and
 * getAdvertisement wrap the inherited insertOrReplace and loadAll, synchronized on the DAO
 * instance.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Advertisement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table ADVERTISEMENT.
 */
public class AdvertisementDao extends AbstractDao<Advertisement, Long> {

    public static final String TABLENAME = "ADVERTISEMENT";

    /**
     * Properties of entity Advertisement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column; each ordinal equals the column's
         * position in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Advcode = new Property(1, Integer.class, "advcode", false, "ADVCODE");
        public final static Property Advname = new Property(2, String.class, "advname", false, "ADVNAME");
        public final static Property Createdate = new Property(3, String.class, "createdate", false, "CREATEDATE");
        public final static Property Fileurl = new Property(4, String.class, "fileurl", false, "FILEURL");
        public final static Property Oappcode = new Property(5, String.class, "oappcode", false, "OAPPCODE");
        public final static Property Oappname = new Property(6, String.class, "oappname", false, "OAPPNAME");
        public final static Property ShowTime = new Property(7, Long.class, "showTime", false, "SHOW_TIME");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
    };


    public AdvertisementDao(DaoConfig config) {
        super(config);
    }

    public AdvertisementDao(DaoConfig config, AdvertisementDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes this column SQLite's row id, so an insert with no id gets
        // one assigned by the database.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTISEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADVCODE\" INTEGER," + // 1: advcode
                "\"ADVNAME\" TEXT," + // 2: advname
                "\"CREATEDATE\" TEXT," + // 3: createdate
                "\"FILEURL\" TEXT," + // 4: fileurl
                "\"OAPPCODE\" TEXT," + // 5: oappcode
                "\"OAPPNAME\" TEXT," + // 6: oappname
                "\"SHOW_TIME\" INTEGER," + // 7: showTime
                "\"FILE_PATH\" TEXT);"); // 8: filePath
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTISEMENT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Advertisement entity) {
        // A compiled statement can be reused across rows. Clearing first makes every field that is
        // null below bind as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer advcode = entity.getAdvcode();
        if (advcode != null) {
            // The Integer advcode is widened to long, since SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(2, advcode);
        }

        String advname = entity.getAdvname();
        if (advname != null) {
            stmt.bindString(3, advname);
        }

        String createdate = entity.getCreatedate();
        if (createdate != null) {
            stmt.bindString(4, createdate);
        }

        String fileurl = entity.getFileurl();
        if (fileurl != null) {
            stmt.bindString(5, fileurl);
        }

        String oappcode = entity.getOappcode();
        if (oappcode != null) {
            stmt.bindString(6, oappcode);
        }

        String oappname = entity.getOappname();
        if (oappname != null) {
            stmt.bindString(7, oappname);
        }

        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(8, showTime);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the cursor, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Advertisement readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same code read
        // from a joined query. Each column maps back to null when it is NULL.
        Advertisement entity = new Advertisement( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // advcode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // advname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdate
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileurl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oappcode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // oappname
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // showTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // filePath
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Advertisement entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvcode(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdvname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOappcode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOappname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShowTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Advertisement entity, long rowId) {
        // After an insert, the row id SQLite assigned is stored as the entity's id, which is what
        // lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Advertisement entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh existing entities, not just insert them.
        return true;
    }

    /**
     * 新增开机广告
     *
     * @param advertisement
     */
    public synchronized void addAdvertisement(Advertisement advertisement) {
        // insertOrReplace replaces the row with the same _id. An entity whose id is null is
        // inserted as a new row and then gets its assigned id.
        this.insertOrReplace(advertisement);
    }

    /**
     * 得到开机广告
     *
     * @return
     */
    public synchronized Advertisement getAdvertisement() {
        // Loads every row and returns the first one loadAll gives, or null when the table is
        // empty. No ORDER BY is applied here, so with several rows, which one comes back depends
        // on SQLite.
        List<Advertisement> list = this.loadAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
