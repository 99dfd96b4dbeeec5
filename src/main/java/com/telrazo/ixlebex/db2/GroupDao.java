package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.Group;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_INFO (车队/物流圈), keyed by groupCode.
 */
public class GroupDao extends AbstractDao<Group, String> {

    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AppCode = new Property(0, String.class, "appCode", false, "APP_CODE");
        public final static Property Certified = new Property(1, Boolean.class, "certified", false, "CERTIFIED");
        public final static Property CompanyCode = new Property(2, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        public final static Property GroupCode = new Property(4, String.class, "groupCode", true, "GROUP_CODE");
        public final static Property GroupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupDesc = new Property(6, String.class, "groupDesc", false, "GROUP_DESC");
        public final static Property GroupLogoURL = new Property(7, String.class, "groupLogoURL", false, "GROUP_LOGO_URL");
        public final static Property HolderCode = new Property(8, String.class, "holderCode", false, "HOLDER_CODE");
        public final static Property HolderName = new Property(9, String.class, "holderName", false, "HOLDER_NAME");
        public final static Property RegionCode = new Property(10, String.class, "regionCode", false, "REGION_CODE");
        public final static Property RegionName = new Property(11, String.class, "regionName", false, "REGION_NAME");
        public final static Property Needconfirm = new Property(12, Boolean.class, "needconfirm", false, "NEEDCONFIRM");
        public final static Property CertifyFile = new Property(13, String.class, "certifyFile", false, "CERTIFY_FILE");
    };


    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, MyGroupDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"APP_CODE\" TEXT," + // 0: appCode
                "\"CERTIFIED\" INTEGER," + // 1: certified
                "\"COMPANY_CODE\" TEXT," + // 2: companyCode
                "\"CREATE_DATE\" TEXT," + // 3: createDate
                "\"GROUP_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 4: groupCode
                "\"GROUP_NAME\" TEXT," + // 5: groupName
                "\"GROUP_DESC\" TEXT," + // 6: groupDesc
                "\"GROUP_LOGO_URL\" TEXT," + // 7: groupLogoURL
                "\"HOLDER_CODE\" TEXT," + // 8: holderCode
                "\"HOLDER_NAME\" TEXT," + // 9: holderName
                "\"REGION_CODE\" TEXT," + // 10: regionCode
                "\"REGION_NAME\" TEXT," + // 11: regionName
                "\"NEEDCONFIRM\" INTEGER," + // 12: needconfirm
                "\"CERTIFY_FILE\" TEXT);"); // 13: certifyFile
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
        bindString(stmt, 1, entity.appCode);
        stmt.bindLong(2, entity.certified ? 1l : 0l);
        bindString(stmt, 3, entity.companyCode);
        bindString(stmt, 4, entity.createDate);
        bindString(stmt, 5, entity.groupCode);
        bindString(stmt, 6, entity.groupName);
        bindString(stmt, 7, entity.groupDesc);
        bindString(stmt, 8, entity.groupLogoURL);
        bindString(stmt, 9, entity.holderCode);
        bindString(stmt, 10, entity.holderName);
        bindString(stmt, 11, entity.regionCode);
        bindString(stmt, 12, entity.regionName);
        stmt.bindLong(13, entity.needconfirm ? 1l : 0l);
        bindString(stmt, 14, entity.certifyFile);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    private static String str(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        Group entity = new Group( //
                str(cursor, offset + 0), // appCode
                !cursor.isNull(offset + 1) && cursor.getShort(offset + 1) != 0, // certified
                str(cursor, offset + 2), // companyCode
                str(cursor, offset + 3), // createDate
                str(cursor, offset + 4), // groupCode
                str(cursor, offset + 5), // groupName
                str(cursor, offset + 6), // groupDesc
                str(cursor, offset + 7), // groupLogoURL
                str(cursor, offset + 8), // holderCode
                str(cursor, offset + 9), // holderName
                str(cursor, offset + 10), // regionCode
                str(cursor, offset + 11), // regionName
                !cursor.isNull(offset + 12) && cursor.getShort(offset + 12) != 0, // needconfirm
                str(cursor, offset + 13) // certifyFile
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        Group g = readEntity(cursor, offset);
        entity.appCode = g.appCode;
        entity.certified = g.certified;
        entity.companyCode = g.companyCode;
        entity.createDate = g.createDate;
        entity.groupCode = g.groupCode;
        entity.groupName = g.groupName;
        entity.groupDesc = g.groupDesc;
        entity.groupLogoURL = g.groupLogoURL;
        entity.holderCode = g.holderCode;
        entity.holderName = g.holderName;
        entity.regionCode = g.regionCode;
        entity.regionName = g.regionName;
        entity.needconfirm = g.needconfirm;
        entity.certifyFile = g.certifyFile;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(Group entity, long rowId) {
        return entity.groupCode;
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Group entity) {
        return entity != null ? entity.groupCode : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
