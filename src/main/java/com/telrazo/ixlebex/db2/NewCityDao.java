package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "NEW_CITY": provinces (level c0, parent code 0), cities and districts, with the
 * pinyin columns used by the search. Column order follows the long NewCity constructor.
 */
public class NewCityDao extends AbstractDao<NewCity, Long> {

    public static final String TABLENAME = "NEW_CITY";

    /**
     * Properties of entity NewCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        public final static Property ParentCode = new Property(3, Long.class, "parentCode", false, "PARENT_CODE");
        public final static Property RegionArea = new Property(4, String.class, "regionArea", false, "REGION_AREA");
        public final static Property RegionCode = new Property(5, Long.class, "regionCode", false, "REGION_CODE");
        public final static Property RegionLevel = new Property(6, String.class, "regionLevel", false, "REGION_LEVEL");
        public final static Property RegionMemo = new Property(7, String.class, "regionMemo", false, "REGION_MEMO");
        public final static Property RegionName = new Property(8, String.class, "regionName", false, "REGION_NAME");
        public final static Property RegionPhoneCode = new Property(9, String.class, "regionPhoneCode", false, "REGION_PHONE_CODE");
        public final static Property RegionPopulation = new Property(10, String.class, "regionPopulation", false, "REGION_POPULATION");
        public final static Property RegionPostCode = new Property(11, String.class, "regionPostCode", false, "REGION_POST_CODE");
        public final static Property FirstLetter = new Property(12, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Spell = new Property(13, String.class, "spell", false, "SPELL");
        public final static Property SpellLetter = new Property(14, String.class, "spellLetter", false, "SPELL_LETTER");
        public final static Property SpellBySpace = new Property(15, String.class, "spellBySpace", false, "SPELL_BY_SPACE");
        public final static Property ParentName = new Property(16, String.class, "parentName", false, "PARENT_NAME");
        public final static Property NickName = new Property(17, String.class, "nickName", false, "NICK_NAME");
        public final static Property SortIndex = new Property(18, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property NickNameSpell = new Property(19, String.class, "nickNameSpell", false, "NICK_NAME_SPELL");
    }

    public NewCityDao(DaoConfig config) {
        super(config);
    }

    public NewCityDao(DaoConfig config, NewCityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_CITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL," + // 1: latitude
                "\"LONGITUDE\" REAL," + // 2: longitude
                "\"PARENT_CODE\" INTEGER," + // 3: parentCode
                "\"REGION_AREA\" TEXT," + // 4: regionArea
                "\"REGION_CODE\" INTEGER," + // 5: regionCode
                "\"REGION_LEVEL\" TEXT," + // 6: regionLevel
                "\"REGION_MEMO\" TEXT," + // 7: regionMemo
                "\"REGION_NAME\" TEXT," + // 8: regionName
                "\"REGION_PHONE_CODE\" TEXT," + // 9: regionPhoneCode
                "\"REGION_POPULATION\" TEXT," + // 10: regionPopulation
                "\"REGION_POST_CODE\" TEXT," + // 11: regionPostCode
                "\"FIRST_LETTER\" TEXT," + // 12: firstLetter
                "\"SPELL\" TEXT," + // 13: spell
                "\"SPELL_LETTER\" TEXT," + // 14: spellLetter
                "\"SPELL_BY_SPACE\" TEXT," + // 15: spellBySpace
                "\"PARENT_NAME\" TEXT," + // 16: parentName
                "\"NICK_NAME\" TEXT," + // 17: nickName
                "\"SORT_INDEX\" INTEGER," + // 18: sortIndex
                "\"NICK_NAME_SPELL\" TEXT);"); // 19: nickNameSpell
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_CITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewCity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        stmt.bindDouble(2, entity.latitude);
        stmt.bindDouble(3, entity.longitude);
        stmt.bindLong(4, entity.parentCode);
        bindString(stmt, 5, entity.regionArea);
        stmt.bindLong(6, entity.regionCode);
        bindString(stmt, 7, entity.regionLevel);
        bindString(stmt, 8, entity.regionMemo);
        bindString(stmt, 9, entity.regionName);
        bindString(stmt, 10, entity.regionPhoneCode);
        bindString(stmt, 11, entity.regionPopulation);
        bindString(stmt, 12, entity.regionPostCode);
        bindString(stmt, 13, entity.firstLetter);
        bindString(stmt, 14, entity.spell);
        bindString(stmt, 15, entity.spellLetter);
        bindString(stmt, 16, entity.spellBySpace);
        bindString(stmt, 17, entity.parentName);
        bindString(stmt, 18, entity.nickName);
        stmt.bindLong(19, entity.sortIndex);
        bindString(stmt, 20, entity.nickNameSpell);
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
    public NewCity readEntity(Cursor cursor, int offset) {
        // The constructor unboxes the numbers, so a NULL number column reads as 0.
        NewCity entity = new NewCity( //
                cursor.getLong(offset + 0), // id
                cursor.getDouble(offset + 1), // latitude
                cursor.getDouble(offset + 2), // longitude
                cursor.getLong(offset + 3), // parentCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // regionArea
                cursor.getLong(offset + 5), // regionCode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // regionLevel
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // regionMemo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // regionName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // regionPhoneCode
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // regionPopulation
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // regionPostCode
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // firstLetter
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // spell
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // spellLetter
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // spellBySpace
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // parentName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // nickName
                cursor.getInt(offset + 18), // sortIndex
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // nickNameSpell
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewCity entity, int offset) {
        entity.id = cursor.getLong(offset + 0);
        entity.latitude = cursor.getDouble(offset + 1);
        entity.longitude = cursor.getDouble(offset + 2);
        entity.parentCode = cursor.getLong(offset + 3);
        entity.regionArea = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.regionCode = cursor.getLong(offset + 5);
        entity.regionLevel = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.regionMemo = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.regionName = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.regionPhoneCode = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.regionPopulation = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.regionPostCode = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.firstLetter = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.spell = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.spellLetter = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.spellBySpace = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.parentName = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.nickName = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.sortIndex = cursor.getInt(offset + 18);
        entity.nickNameSpell = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewCity entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewCity entity) {
        if (entity != null) {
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

    // KEEP METHODS - put your custom methods here

    /**
     * 省份列表：级别为 c0 的地区，按 sortIndex 排序。
     */
    public synchronized List<NewCity> getProvince() {
        return queryRaw("WHERE " + Properties.RegionLevel.columnName + " = ? ORDER BY "
                + Properties.SortIndex.columnName + ", " + Properties.RegionCode.columnName, "c0");
    }

    /**
     * 下级地区，按 sortIndex 排序；没有下级时返回空列表。
     */
    public synchronized List<NewCity> getChildCity(long regionCode) {
        return queryRaw("WHERE " + Properties.ParentCode.columnName + " = ? ORDER BY "
                + Properties.SortIndex.columnName + ", " + Properties.RegionCode.columnName, String.valueOf(regionCode));
    }

    /**
     * 按地区编码查一个地区，没有时返回 null。
     */
    public synchronized NewCity getCity(long regionCode) {
        List<NewCity> list = queryRaw("WHERE " + Properties.RegionCode.columnName + " = ?", String.valueOf(regionCode));
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 上级地区（parentCode 即上级的地区编码）。
     */
    public synchronized NewCity getParentCity(long parentCode) {
        return getCity(parentCode);
    }

    /**
     * 按中文名、昵称、全拼、拼音首字母搜索（省份在前）；非省份的结果带上上级名称，供 getSpannableString 显示“上级-地区”。
     */
    public synchronized List<NewCity> searchCityNew(String keyword) {
        String like = "%" + keyword + "%";
        String prefix = keyword.toLowerCase() + "%";
        List<NewCity> list = queryRaw("WHERE " + Properties.RegionName.columnName + " LIKE ? OR "
                + Properties.NickName.columnName + " LIKE ? OR LOWER(" + Properties.Spell.columnName + ") LIKE ? OR LOWER("
                + Properties.SpellLetter.columnName + ") LIKE ? ORDER BY " + Properties.ParentCode.columnName + ", "
                + Properties.SortIndex.columnName + ", " + Properties.RegionCode.columnName, like, like, prefix, prefix);
        for (NewCity city : list) {
            if (city.parentCode != 0 && city.parentName == null) {
                NewCity parent = getCity(city.parentCode);
                if (parent != null) {
                    city.parentName = parent.regionName;
                }
            }
        }
        return list;
    }

    /**
     * dictCode.txt 库里只有名称和编码，只按名称搜索。
     */
    public synchronized List<NewCity> searchCityNew2(String keyword) {
        return queryRaw("WHERE " + Properties.RegionName.columnName + " LIKE ? ORDER BY " + Properties.Id.columnName,
                "%" + keyword + "%");
    }

    /**
     * 用服务器下发的城市整表替换本地表，id 按顺序从 0 分配。
     */
    public synchronized void updateAllCity2(List<NewCity> citys) {
        for (int i = 0; i < citys.size(); i++) {
            citys.get(i).id = i;
        }
        getDatabase().beginTransaction();
        try {
            deleteAll();
            insertInTx(citys);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    // KEEP METHODS END

}
