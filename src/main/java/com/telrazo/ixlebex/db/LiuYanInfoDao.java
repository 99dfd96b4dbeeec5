/*
 * Maps LiuYanInfo entities to rows of the LIU_YAN_INFO SQLite table for greenDAO. The base class
 * calls the overrides here to bind an entity's 24 fields into a statement, to rebuild entities
 * from cursor rows, and to copy the generated row id back after an insert. Four things must stay
 * in step: the Properties ordinals, the column order in createTable, the bind indexes (ordinal
 * plus one) and the cursor positions (offset plus ordinal). Changing one column means editing all
 * four. On top of this mapping, three synchronized methods replace, remove and list rows by tag or
 * user code through raw WHERE clauses.
 */
package com.telrazo.ixlebex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.LiuYanInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "LIU_YAN_INFO".
*/
public class LiuYanInfoDao extends AbstractDao<LiuYanInfo, Long> {

    /**
     * createTable and dropTable spell the table name out literally instead of reading this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "LIU_YAN_INFO";

    /**
     * Properties of entity LiuYanInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the rows that readEntity and readKey read
         * (offset plus ordinal). Id is the only key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property DiscussCount = new Property(2, Integer.class, "discussCount", false, "DISCUSS_COUNT");
        public final static Property Distance = new Property(3, String.class, "distance", false, "DISTANCE");
        public final static Property DownCount = new Property(4, Integer.class, "downCount", false, "DOWN_COUNT");
        public final static Property UpOrDown = new Property(5, Integer.class, "upOrDown", false, "UP_OR_DOWN");
        public final static Property Lat = new Property(6, String.class, "lat", false, "LAT");
        public final static Property Lon = new Property(7, String.class, "lon", false, "LON");
        public final static Property ThemeID = new Property(8, String.class, "themeID", false, "THEME_ID");
        public final static Property Time = new Property(9, String.class, "time", false, "TIME");
        public final static Property Tag = new Property(10, String.class, "tag", false, "TAG");
        public final static Property UpCount = new Property(11, Integer.class, "upCount", false, "UP_COUNT");
        public final static Property WordContent = new Property(12, String.class, "wordContent", false, "WORD_CONTENT");
        public final static Property UserCode = new Property(13, String.class, "userCode", false, "USER_CODE");
        public final static Property TargetName = new Property(14, String.class, "targetName", false, "TARGET_NAME");
        public final static Property TotalUpCount = new Property(15, Integer.class, "totalUpCount", false, "TOTAL_UP_COUNT");
        public final static Property TotalThemeCount = new Property(16, Integer.class, "totalThemeCount", false, "TOTAL_THEME_COUNT");
        public final static Property UploadUrl = new Property(17, String.class, "uploadUrl", false, "UPLOAD_URL");
        public final static Property ZipPath = new Property(18, String.class, "zipPath", false, "ZIP_PATH");
        /**
         * Oprating and IsFail are Boolean in Java but stored in INTEGER columns as 1 or 0;
         * bindValues and readEntity do the conversion.
         */
        public final static Property Oprating = new Property(19, Boolean.class, "oprating", false, "OPRATING");
        public final static Property IsFail = new Property(20, Boolean.class, "isFail", false, "IS_FAIL");
        public final static Property Status = new Property(21, Integer.class, "status", false, "STATUS");
        public final static Property GeoType = new Property(22, Integer.class, "geoType", false, "GEO_TYPE");
        public final static Property PoiCode = new Property(23, String.class, "poiCode", false, "POI_CODE");
    }

    private LiuYanInfoDaoSession daoSession;


    public LiuYanInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by LiuYanInfoDaoSession, which passes its cloned config and itself to the greenDAO base
     * class.
     */
    public LiuYanInfoDao(DaoConfig config, LiuYanInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted with a
        // null id gets a generated key. Every other column is nullable, with no constraint or
        // default.
        db.execSQL("CREATE TABLE " + constraint + "\"LIU_YAN_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"DISCUSS_COUNT\" INTEGER," + // 2: discussCount
                "\"DISTANCE\" TEXT," + // 3: distance
                "\"DOWN_COUNT\" INTEGER," + // 4: downCount
                "\"UP_OR_DOWN\" INTEGER," + // 5: upOrDown
                "\"LAT\" TEXT," + // 6: lat
                "\"LON\" TEXT," + // 7: lon
                "\"THEME_ID\" TEXT," + // 8: themeID
                "\"TIME\" TEXT," + // 9: time
                "\"TAG\" TEXT," + // 10: tag
                "\"UP_COUNT\" INTEGER," + // 11: upCount
                "\"WORD_CONTENT\" TEXT," + // 12: wordContent
                "\"USER_CODE\" TEXT," + // 13: userCode
                "\"TARGET_NAME\" TEXT," + // 14: targetName
                "\"TOTAL_UP_COUNT\" INTEGER," + // 15: totalUpCount
                "\"TOTAL_THEME_COUNT\" INTEGER," + // 16: totalThemeCount
                "\"UPLOAD_URL\" TEXT," + // 17: uploadUrl
                "\"ZIP_PATH\" TEXT," + // 18: zipPath
                "\"OPRATING\" INTEGER," + // 19: oprating
                "\"IS_FAIL\" INTEGER," + // 20: isFail
                "\"STATUS\" INTEGER," + // 21: status
                "\"GEO_TYPE\" INTEGER," + // 22: geoType
                "\"POI_CODE\" TEXT);"); // 23: poiCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIU_YAN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiuYanInfo entity) {
        // The statement is reused across entities and a null field skips its bind call. Without
        // this clear, that slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // SQLite bind indexes start at 1, so each field binds at its Property ordinal plus one: id
        // (ordinal 0) goes to 1 and poiCode (ordinal 23) to 24. A null id leaves parameter 1 NULL,
        // so SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
 
        Integer discussCount = entity.getDiscussCount();
        if (discussCount != null) {
            stmt.bindLong(3, discussCount);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(4, distance);
        }
 
        Integer downCount = entity.getDownCount();
        if (downCount != null) {
            stmt.bindLong(5, downCount);
        }
 
        Integer upOrDown = entity.getUpOrDown();
        if (upOrDown != null) {
            stmt.bindLong(6, upOrDown);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(7, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(8, lon);
        }
 
        String themeID = entity.getThemeID();
        if (themeID != null) {
            stmt.bindString(9, themeID);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
 
        Integer upCount = entity.getUpCount();
        if (upCount != null) {
            stmt.bindLong(12, upCount);
        }
 
        String wordContent = entity.getWordContent();
        if (wordContent != null) {
            stmt.bindString(13, wordContent);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(14, userCode);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(15, targetName);
        }
 
        Integer totalUpCount = entity.getTotalUpCount();
        if (totalUpCount != null) {
            stmt.bindLong(16, totalUpCount);
        }
 
        Integer totalThemeCount = entity.getTotalThemeCount();
        if (totalThemeCount != null) {
            stmt.bindLong(17, totalThemeCount);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(18, uploadUrl);
        }
 
        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(19, zipPath);
        }
 
        // true is stored as 1 and false as 0. Null leaves the column NULL, so all three states
        // survive a round trip.
        Boolean oprating = entity.getOprating();
        if (oprating != null) {
            stmt.bindLong(20, oprating ? 1L: 0L);
        }
 
        Boolean isFail = entity.getIsFail();
        if (isFail != null) {
            stmt.bindLong(21, isFail ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }
 
        Integer geoType = entity.getGeoType();
        if (geoType != null) {
            stmt.bindLong(23, geoType);
        }
 
        String poiCode = entity.getPoiCode();
        if (poiCode != null) {
            stmt.bindString(24, poiCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiuYanInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset + ordinal, so with offset 0 zipPath comes from column 18.
        // isNull is checked first because getInt, getLong and getShort would turn a NULL into 0.
        // The arguments follow the order of LiuYanInfo's 24-argument constructor.
        LiuYanInfo entity = new LiuYanInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // discussCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // downCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upOrDown
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lat
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // themeID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tag
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // upCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wordContent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // targetName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // totalUpCount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // totalThemeCount
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // uploadUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // zipPath
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // oprating
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isFail
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // status
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // geoType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // poiCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiuYanInfo entity, int offset) {
        // Fills an existing entity in place, using the same positions and null handling as the
        // constructing readEntity above; the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDiscussCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpOrDown(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThemeID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setWordContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTargetName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTotalUpCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTotalThemeCount(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setUploadUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setZipPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // A stored flag reads as true for any nonzero value (1, and also 2) and false only for 0.
        entity.setOprating(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIsFail(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setGeoType(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setPoiCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiuYanInfo entity, long rowId) {
        // Receives the row id SQLite returned for the insert. Because _id is the rowid, that value
        // is the primary key: inserting with a null id that SQLite numbers 7 leaves the entity's
        // id at 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiuYanInfo entity) {
        // A null entity gives a null key instead of throwing; an entity never inserted with an id
        // also yields null.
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
    
    /**添加失败主题*/
    public synchronized void addFailTheme(LiuYanInfo liuYanInfo) {
    	// A null argument does nothing. Otherwise every stored row with the same tag is deleted,
    	// then the new row is written, so this call leaves it as the only row with that tag. For
    	// example, two rows tagged A plus a new A leave just the new one. The method is
    	// synchronized on the DAO, so its query, delete and insert steps do not interleave with
    	// the other synchronized methods here on the same instance.
    	if (liuYanInfo != null) {
    		//删除主题再保存进去
    		List<LiuYanInfo> liuYanInfoList = queryRaw("where T.TAG = ?", liuYanInfo.tag);
    	    if (liuYanInfoList != null && liuYanInfoList.size() > 0) {
    	    	for (LiuYanInfo liuYan : liuYanInfoList) {
    	    		delete(liuYan);
                }
    	    }
            // If the entity has an id, a row with that id is overwritten. With a null id SQLite
            // assigns one, and updateKeyAfterInsert writes it back onto the entity.
            insertOrReplace(liuYanInfo);
        }
    }
    
    /**删除主题*/
    public synchronized void deleteFailTheme(LiuYanInfo liuYanInfo) {
    	//删除主题
		List<LiuYanInfo> liuYanInfoList = queryRaw("where T.TAG = ?", liuYanInfo.tag);
	    // Uses the same tag lookup and row-by-row deletion as addFailTheme, without the insert; if
	    // no row has the tag, nothing changes.
	    if (liuYanInfoList != null && liuYanInfoList.size() > 0) {
	    	for (LiuYanInfo liuYan : liuYanInfoList) {
	    		delete(liuYan);
            }
	    }
    }
    
    /**查询主题列表*/
    public synchronized List<LiuYanInfo> getLiuYanList(String userCode) {
    	// Returns every row whose USER_CODE equals the argument, in no set order since there is no
    	// ORDER BY; a code with no rows gives an empty list.
    	return queryRaw("where T.USER_CODE = ?", userCode);
    }

}
