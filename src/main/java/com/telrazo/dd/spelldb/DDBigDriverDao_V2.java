/*
 * Maps DDBigDriver_V2 entities to the DDBigDriver table through greenDAO, keyed by the text user
 * code. Properties gives each column an ordinal n. That ordinal is the cursor offset that
 * readEntity reads, and n plus one is the statement index that bindValues writes, so the three
 * must stay in step. On top of the generic insert, update and delete, it adds four queries: all
 * rows sorted by SPELL_FIRST, the distinct SPELL_FIRST values, a keyword substring search and a
 * lookup by user code. DDSpellDaoSession_V2 creates the instance, and DDSpellDaoMaster_V2 calls
 * createTable and dropTable.
 */
package com.telrazo.dd.spelldb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriverDetailInfo;
import com.telrazo.dd.bean.DriverDetailInfo;
import com.telrazo.ixlebex.bean.Grade;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class DDBigDriverDao_V2 extends AbstractDao<DDBigDriver_V2, String> {

    /**
     * Used by the raw SQL in getFirstLetterList; createTable and dropTable spell the same name
     * inline, so a rename must touch all three.
     */
    public static final String TABLENAME = "DDBigDriver";

    /**
     * 司机表
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag: the user code is the entity key, read at offset+0
         * and bound at index 1.
         */
        public final static Property UserCode = new Property(0, String.class, "userCode", true, "USER_CODE");
        public final static Property DistanceTime = new Property(1, Long.class, "distanceTime", false, "DISTANCE_TIME");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property County = new Property(4, String.class, "county", false, "COUNTY");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Spell = new Property(7, String.class, "spell", false, "SPELL");
        public final static Property Memo = new Property(8, String.class, "memo", false, "MEMO");
        public final static Property UserLogo = new Property(9, String.class, "userLogo", false, "USER_LOGO");
        public final static Property UserName = new Property(10, String.class, "userName", false, "USER_NAME");
        public final static Property IdCardIsPass = new Property(11, Boolean.class, "idCardIsPass", false, "ID_CARD_IS_PASS");
        public final static Property Construct = new Property(12, String.class, "construct", false, "CONSTRUCT");
        public final static Property PlateCode = new Property(13, String.class, "plateCode", false, "PLATE_CODE");
        public final static Property TruckLength = new Property(14, String.class, "truckLength", false, "TRUCK_LENGTH");
        public final static Property Vehicleaxle = new Property(15, String.class, "vehicleaxle", false, "VEHICLEAXLE");
        public final static Property SpellQuan = new Property(16, String.class, "spellQuan", false, "SPELL_QUAN");
        public final static Property SpellFirst = new Property(17, String.class, "spellFirst", false, "SPELL_FIRST");
        public final static Property SpellSuo = new Property(18, String.class, "spellSuo", false, "SPELL_SUO");
        public final static Property Uid = new Property(19, String.class, "uid", false, "UID");
        /**
         * Unlike the other columns, RATING_STAR is backed on the entity side by the commentGrade
         * value, so bindValues and both readEntity methods convert it by hand.
         */
        public final static Property RatingStar = new Property(20, Integer.class, "ratingStar", false, "RATING_STAR");
    }

    public DDBigDriverDao_V2(DaoConfig config) {
        super(config);
    }

    public DDBigDriverDao_V2(DaoConfig config, DDSpellDaoSession_V2 daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column name here must equal the columnName of its Property, since the statements
        // greenDAO builds and the raw queries below use those names. Only USER_CODE is NOT NULL;
        // every other column accepts NULL for a missing field.
        db.execSQL("CREATE TABLE "
                + constraint + "'DDBigDriver'"
                + " ('USER_CODE' TEXT PRIMARY KEY NOT NULL ,"
                + "'DISTANCE_TIME' INTEGER,"
                + "'ADDRESS' TEXT,"
                + "'CITY' TEXT,"
                + "'COUNTY' TEXT,"
                + "'LONGITUDE' REAL,"
                + "'LATITUDE' REAL,"
                + "'SPELL' TEXT," // 8: SPELL
                + "'MEMO' TEXT,"
                + "'USER_LOGO' TEXT,"
                + "'USER_NAME' TEXT,"
                + "'ID_CARD_IS_PASS' INTEGER,"
                + "'CONSTRUCT' TEXT,"// 13: 车型
                + "'PLATE_CODE' TEXT,"
                + "'TRUCK_LENGTH' TEXT,"
                + "'VEHICLEAXLE' TEXT,"
                + "'SPELL_QUAN' TEXT,"
                + "'SPELL_FIRST' TEXT,"
                + "'SPELL_SUO' TEXT,"
                + "'UID' TEXT,"// 20: 用户id
                + "'RATING_STAR' INTEGER);"); // 21 星级评分
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DDBigDriver'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DDBigDriver_V2 entity) {
        // The statement is reused across entities; clearing first makes every index skipped below
        // for a null field bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        String userCode = entity.getUserCode();
        // A null user code leaves index 1 NULL, which the NOT NULL primary key then rejects.
        if (userCode != null) {
            stmt.bindString(1, userCode);
        }

        Long distanceTime = entity.getDistanceTime();
        if (distanceTime != null) {
            stmt.bindLong(2, distanceTime);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }

        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(5, county);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }

        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(8, spell);
        }

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(9, memo);
        }

        String userLogo = entity.getUserLogo();
        if (userLogo != null) {
            stmt.bindString(10, userLogo);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }

        Boolean idCardIsPass = entity.getIdCardIsPass();
        if (idCardIsPass != null) {
            // Booleans are stored as 1 or 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(12, idCardIsPass ? 1l : 0l);
        }

        String construct = entity.getConstruct();
        if (construct != null) {
            stmt.bindString(13, construct);
        }

        String plateCode = entity.getPlateCode();
        if (plateCode != null) {
            stmt.bindString(14, plateCode);
        }

        String truckLength = entity.getTruckLength();
        if (truckLength != null) {
            stmt.bindString(15, truckLength);
        }

        String vehicleaxle = entity.getVehicleaxle();
        if (vehicleaxle != null) {
            stmt.bindString(16, vehicleaxle);
        }

        String spellQuan = entity.getSpellQuan();
        if (spellQuan != null) {
            stmt.bindString(17, spellQuan);
        }

        String spellFirst = entity.getSpellFirst();
        if (spellFirst != null) {
            stmt.bindString(18, spellFirst);
        }

        String spellSuo = entity.getSpellSuo();
        if (spellSuo != null) {
            stmt.bindString(19, spellSuo);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(20, uid);
        }

        Grade commentGrade = entity.getCommentGrade();
        // A missing grade is written as 0, not NULL, so rows saved here always carry a rating; a
        // grade of 4 is stored as 4.
        stmt.bindLong(21, commentGrade == null ? 0 : commentGrade.grade);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DDBigDriver_V2 readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and each argument reads
        // offset plus its Property ordinal, turning SQL NULL into a null field. The arguments are
        // positional, so their order must match the DDBigDriver_V2 constructor; the last one
        // passes the stored rating as a Long.
        DDBigDriver_V2 entity = new DDBigDriver_V2( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userCode
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // distanceTime
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // county
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longitude
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spell
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // memo
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userLogo
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userName
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // idCardIsPass
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // construct
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // plateCode
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // truckLength
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // vehicleaxle
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // spellQuan
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // spellFirst
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // spellSuo
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),  //uid
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20)   //rating_star，以long类型读出
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DDBigDriver_V2 entity, int offset) {
        // Refreshes an existing instance in place with the same offsets and NULL handling as the
        // constructor form, so the two must change together.
        entity.setUserCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDistanceTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCounty(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setSpell(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMemo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserLogo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIdCardIsPass(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setConstruct(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPlateCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTruckLength(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVehicleaxle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSpellQuan(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSpellFirst(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSpellSuo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Hands the rating to setCommentGrade as a Long, the reverse of bindValues writing
        // commentGrade.grade.
        entity.setCommentGrade(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
    }

    @Override
    protected String updateKeyAfterInsert(DDBigDriver_V2 entity, long rowId) {
        // The key is the user code itself, not the SQLite row id, so rowId is ignored and the
        // entity's own code is returned.
        return entity.getUserCode();
    }

    @Override
    public String getKey(DDBigDriver_V2 entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getUserCode();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    /**
     * 查询所有
     */
    public List<DDBigDriver_V2> getAll() {
        // Appended to the DAO's own SELECT with no WHERE, so every row comes back sorted by
        // SPELL_FIRST and then USER_NAME. ASC applies to USER_NAME, and SPELL_FIRST sorts
        // ascending by SQL default.
        StringBuilder query = new StringBuilder(" ORDER by ");
        query.append(Properties.SpellFirst.columnName);
        query.append(" ,");
        query.append(Properties.UserName.columnName);
        query.append(" ASC");
        return queryRawCreate(query.toString()).list();
    }

    public List<String> getFirstLetterList() {
        // Returns each distinct SPELL_FIRST value once, sorted ascending.
        String sql = "SELECT DISTINCT " + DDBigDriverDao_V2.Properties.SpellFirst.columnName + " FROM " + DDBigDriverDao_V2.TABLENAME
                + " ORDER BY " + DDBigDriverDao_V2.Properties.SpellFirst.columnName;

        List<String> result = new ArrayList<String>();
        // Raw query on the DAO's database handle; the cursor is closed once all rows are copied
        // into the list.
        Cursor c = db.rawQuery(sql, null);
        // An empty table makes moveToFirst false, so an empty list is returned.
        if (c.moveToFirst()) {
            do {
                result.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    /**
     * 按关键字匹配简拼、全拼、用户ID、车牌号、用户姓名
     */
    public List<DDBigDriver_V2> queryByKeyWord(String keyWord) {
        // 替换带有单引号的数据
        if (keyWord.contains("'")) {
            // str pastes the keyword between single quotes, so every quote is removed first; for
            // example ab'c becomes abc. keyWord must not be null, since contains is called on it.
            keyWord = keyWord.replace("'", "");
        }

        // Five LIKE tests joined by OR, so a row matches when any of SPELL_SUO, SPELL_QUAN, UID,
        // PLATE_CODE or USER_NAME contains the keyword. For zh the clause reads SPELL_SUO like
        // '%zh%' OR SPELL_QUAN like '%zh%' and so on. An empty keyword gives '%%', which matches
        // every row with at least one of those columns not NULL.
        String where = " WHERE " + Properties.SpellSuo.columnName.toString() + str(keyWord) + " OR " + Properties.SpellQuan.columnName.toString() + str(keyWord)
                + " OR " + Properties.Uid.columnName.toString() + str(keyWord) + " OR " + Properties.PlateCode.columnName.toString() + str(keyWord) + " OR "
                + Properties.UserName.columnName.toString() + str(keyWord) + " ";

        return queryRawCreate(where).list();
    }

    private String str(String keyWord) {
        // Percent signs on both sides make this a substring match; the keyword is inserted as is,
        // so a % or _ inside it acts as a wildcard.
        return " like '%" + keyWord + "%' ";
    }

    public DDBigDriver_V2 getDriverByUserCode(String userCode) {
        // The user code is bound as a parameter. As the primary key it matches at most one row,
        // and null is returned when none does.
        List<DDBigDriver_V2> list = queryRawCreate(" WHERE " + Properties.UserCode.columnName + " = ? ", userCode).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 添加
     */
    public void add(DDBigDriver_V2 bean) {
        // A row with the same user code is replaced as a whole, so adding an existing driver
        // overwrites every column.
        insertOrReplace(bean);
    }

    /**
     * 删除
     */
    public void del(String userCode) {
        try {
            List<DDBigDriver_V2> list = queryBuilder().where(Properties.UserCode.eq(userCode)).build().list();
            // When no row matches, get(0) throws, the catch prints the trace, and nothing is
            // deleted.
            DDBigDriver_V2 driver = list.get(0);
            delete(driver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDDDriver(String userCode, String driverCode, DDDriverDetailInfo driverNew) {
        try {
            // The row is found by driverCode; setData copies the new details into it and update
            // writes it back. With no match, get(0) throws and the catch leaves the table
            // unchanged.
            List<DDBigDriver_V2> list = queryBuilder().where(Properties.UserCode.eq(driverCode)).build().list();
            DDBigDriver_V2 driver = list.get(0);
            if (driver != null) {
                driver.setData(driverNew);
                update(driver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDDDriver(String userCode, String driverCode, DriverDetailInfo driverNew) {
        try {
            // Same steps as the overload above, taking a DriverDetailInfo for setData.
            List<DDBigDriver_V2> list = queryBuilder().where(Properties.UserCode.eq(driverCode)).build().list();
            DDBigDriver_V2 driver = list.get(0);
            if (driver != null) {
                driver.setData(driverNew);
                update(driver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
