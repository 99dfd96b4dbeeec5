package com.telrazo.ixlebex.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telrazo.ixlebex.bean.TuijianGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table TUIJIAN_GOODS (推荐货源): one row per pushed goods source and receiving user
 * (MY_CODE), filled by TuijianStockProgressor.
 */
public class TuijianGoodsDao extends AbstractDao<TuijianGoods, Long> {

    public static final String TABLENAME = "TUIJIAN_GOODS";

    /**
     * Properties of entity TuijianGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Createdate = new Property(1, String.class, "createdate", false, "CREATEDATE");
        public final static Property MyCode = new Property(2, String.class, "myCode", false, "MY_CODE");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property Sourcecode = new Property(4, String.class, "sourcecode", false, "SOURCECODE");
        public final static Property Sourcename = new Property(5, String.class, "sourcename", false, "SOURCENAME");
        public final static Property Stockcode = new Property(6, String.class, "stockcode", false, "STOCKCODE");
        public final static Property Stockdesc = new Property(7, String.class, "stockdesc", false, "STOCKDESC");
        public final static Property Targetcode = new Property(8, String.class, "targetcode", false, "TARGETCODE");
        public final static Property Targetname = new Property(9, String.class, "targetname", false, "TARGETNAME");
        public final static Property CompanyName = new Property(10, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Certified = new Property(11, Boolean.class, "certified", false, "CERTIFIED");
        public final static Property Read = new Property(12, Boolean.class, "read", false, "READ");
        public final static Property See = new Property(13, Boolean.class, "see", false, "SEE");
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property Stockkind = new Property(15, String.class, "stockkind", false, "STOCKKIND");
        public final static Property Holdercode = new Property(16, String.class, "holdercode", false, "HOLDERCODE");
        public final static Property Holdername = new Property(17, String.class, "holdername", false, "HOLDERNAME");
        public final static Property Holdermobile = new Property(18, String.class, "holdermobile", false, "HOLDERMOBILE");
        public final static Property Construct = new Property(19, String.class, "construct", false, "CONSTRUCT");
        public final static Property Length = new Property(20, String.class, "length", false, "LENGTH");
        public final static Property Ispublic = new Property(21, Boolean.class, "ispublic", false, "ISPUBLIC");
        public final static Property Unit = new Property(22, String.class, "unit", false, "UNIT");
        public final static Property Dispatchdate = new Property(23, Long.class, "dispatchdate", false, "DISPATCHDATE");
        public final static Property Grabed = new Property(24, Integer.class, "grabed", false, "GRABED");
        public final static Property Cost = new Property(25, Long.class, "cost", false, "COST");
        public final static Property Price = new Property(26, String.class, "price", false, "PRICE");
        public final static Property Emp = new Property(27, Boolean.class, "emp", false, "EMP");
        public final static Property Cre = new Property(28, Boolean.class, "cre", false, "CRE");
    };

    public TuijianGoodsDao(DaoConfig config) {
        super(config);
    }

    public TuijianGoodsDao(DaoConfig config, TuijianGoodsDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TUIJIAN_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATEDATE\" TEXT ," + // 1: createdate
                "\"MY_CODE\" TEXT ," + // 2: myCode
                "\"TIME\" INTEGER ," + // 3: time
                "\"SOURCECODE\" TEXT ," + // 4: sourcecode
                "\"SOURCENAME\" TEXT ," + // 5: sourcename
                "\"STOCKCODE\" TEXT ," + // 6: stockcode
                "\"STOCKDESC\" TEXT ," + // 7: stockdesc
                "\"TARGETCODE\" TEXT ," + // 8: targetcode
                "\"TARGETNAME\" TEXT ," + // 9: targetname
                "\"COMPANY_NAME\" TEXT ," + // 10: companyName
                "\"CERTIFIED\" INTEGER ," + // 11: certified
                "\"READ\" INTEGER ," + // 12: read
                "\"SEE\" INTEGER ," + // 13: see
                "\"TYPE\" INTEGER ," + // 14: type
                "\"STOCKKIND\" TEXT ," + // 15: stockkind
                "\"HOLDERCODE\" TEXT ," + // 16: holdercode
                "\"HOLDERNAME\" TEXT ," + // 17: holdername
                "\"HOLDERMOBILE\" TEXT ," + // 18: holdermobile
                "\"CONSTRUCT\" TEXT ," + // 19: construct
                "\"LENGTH\" TEXT ," + // 20: length
                "\"ISPUBLIC\" INTEGER ," + // 21: ispublic
                "\"UNIT\" TEXT ," + // 22: unit
                "\"DISPATCHDATE\" INTEGER ," + // 23: dispatchdate
                "\"GRABED\" INTEGER ," + // 24: grabed
                "\"COST\" INTEGER ," + // 25: cost
                "\"PRICE\" TEXT ," + // 26: price
                "\"EMP\" INTEGER ," + // 27: emp
                "\"CRE\" INTEGER);"); // 28: cre
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TUIJIAN_GOODS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, TuijianGoods entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        if (entity.createdate != null) {
            stmt.bindString(2, entity.createdate);
        }
        if (entity.myCode != null) {
            stmt.bindString(3, entity.myCode);
        }
        stmt.bindLong(4, entity.time);
        if (entity.sourcecode != null) {
            stmt.bindString(5, entity.sourcecode);
        }
        if (entity.sourcename != null) {
            stmt.bindString(6, entity.sourcename);
        }
        if (entity.stockcode != null) {
            stmt.bindString(7, entity.stockcode);
        }
        if (entity.stockdesc != null) {
            stmt.bindString(8, entity.stockdesc);
        }
        if (entity.targetcode != null) {
            stmt.bindString(9, entity.targetcode);
        }
        if (entity.targetname != null) {
            stmt.bindString(10, entity.targetname);
        }
        if (entity.companyName != null) {
            stmt.bindString(11, entity.companyName);
        }
        stmt.bindLong(12, entity.certified ? 1l : 0l);
        stmt.bindLong(13, entity.read ? 1l : 0l);
        stmt.bindLong(14, entity.see ? 1l : 0l);
        stmt.bindLong(15, entity.type);
        if (entity.stockkind != null) {
            stmt.bindString(16, entity.stockkind);
        }
        if (entity.holdercode != null) {
            stmt.bindString(17, entity.holdercode);
        }
        if (entity.holdername != null) {
            stmt.bindString(18, entity.holdername);
        }
        if (entity.holdermobile != null) {
            stmt.bindString(19, entity.holdermobile);
        }
        if (entity.construct != null) {
            stmt.bindString(20, entity.construct);
        }
        if (entity.length != null) {
            stmt.bindString(21, entity.length);
        }
        stmt.bindLong(22, entity.ispublic ? 1l : 0l);
        if (entity.unit != null) {
            stmt.bindString(23, entity.unit);
        }
        stmt.bindLong(24, entity.dispatchdate);
        stmt.bindLong(25, entity.grabed);
        stmt.bindLong(26, entity.cost);
        if (entity.price != null) {
            stmt.bindString(27, entity.price);
        }
        stmt.bindLong(28, entity.emp ? 1l : 0l);
        stmt.bindLong(29, entity.cre ? 1l : 0l);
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
    public TuijianGoods readEntity(Cursor cursor, int offset) {
        TuijianGoods entity = new TuijianGoods( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createdate
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // myCode
                cursor.isNull(offset + 3) ? 0l : cursor.getLong(offset + 3), // time
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sourcecode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sourcename
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // stockcode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // stockdesc
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // targetcode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // targetname
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyName
                !cursor.isNull(offset + 11) && cursor.getShort(offset + 11) != 0, // certified
                !cursor.isNull(offset + 12) && cursor.getShort(offset + 12) != 0, // read
                !cursor.isNull(offset + 13) && cursor.getShort(offset + 13) != 0, // see
                cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // type
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stockkind
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // holdercode
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // holdername
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // holdermobile
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // construct
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // length
                !cursor.isNull(offset + 21) && cursor.getShort(offset + 21) != 0, // ispublic
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // unit
                cursor.isNull(offset + 23) ? 0l : cursor.getLong(offset + 23), // dispatchdate
                cursor.isNull(offset + 24) ? 0 : cursor.getInt(offset + 24), // grabed
                cursor.isNull(offset + 25) ? 0l : cursor.getLong(offset + 25), // cost
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // price
                !cursor.isNull(offset + 27) && cursor.getShort(offset + 27) != 0, // emp
                !cursor.isNull(offset + 28) && cursor.getShort(offset + 28) != 0 // cre
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TuijianGoods entity, int offset) {
        TuijianGoods m = readEntity(cursor, offset);
        entity.setId(m.getId());
        entity.createdate = m.createdate;
        entity.myCode = m.myCode;
        entity.time = m.time;
        entity.sourcecode = m.sourcecode;
        entity.sourcename = m.sourcename;
        entity.stockcode = m.stockcode;
        entity.stockdesc = m.stockdesc;
        entity.targetcode = m.targetcode;
        entity.targetname = m.targetname;
        entity.companyName = m.companyName;
        entity.certified = m.certified;
        entity.read = m.read;
        entity.see = m.see;
        entity.type = m.type;
        entity.stockkind = m.stockkind;
        entity.holdercode = m.holdercode;
        entity.holdername = m.holdername;
        entity.holdermobile = m.holdermobile;
        entity.construct = m.construct;
        entity.length = m.length;
        entity.ispublic = m.ispublic;
        entity.unit = m.unit;
        entity.dispatchdate = m.dispatchdate;
        entity.grabed = m.grabed;
        entity.cost = m.cost;
        entity.price = m.price;
        entity.emp = m.emp;
        entity.cre = m.cre;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(TuijianGoods entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TuijianGoods entity) {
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
     * 保存一条推荐货源; 同一用户已有同一运单号时覆盖那一条
     */
    public synchronized void add(TuijianGoods goods) {
        if (goods.getId() == null && goods.stockcode != null) {
            List<TuijianGoods> old = queryBuilder().where(Properties.MyCode.eq(goods.myCode),
                    Properties.Stockcode.eq(goods.stockcode)).list();
            if (!old.isEmpty())
                goods.setId(old.get(0).getId());
        }
        insertOrReplace(goods);
    }

    /**
     * 用户还没看过的推荐货源条数
     */
    public synchronized long getUnSeeCount(String userCode) {
        return queryBuilder().where(Properties.MyCode.eq(userCode), Properties.See.eq(false)).count();
    }

    /**
     * 把用户的推荐货源全部标为看过
     */
    public synchronized void seeAll(String userCode) {
        List<TuijianGoods> list = queryBuilder().where(Properties.MyCode.eq(userCode), Properties.See.eq(false)).list();
        for (TuijianGoods goods : list)
            goods.see = true;
        updateInTx(list);
    }

    /**
     * 把用户的一条推荐货源标为已读(也算看过)
     */
    public synchronized void read(String userCode, String stockcode) {
        List<TuijianGoods> list = queryBuilder().where(Properties.MyCode.eq(userCode), Properties.Stockcode.eq(stockcode)).list();
        for (TuijianGoods goods : list) {
            goods.read = true;
            goods.see = true;
        }
        updateInTx(list);
    }

    /**
     * 用户的推荐货源, 最新收到的在前 (userType 不区分, 所有身份看到同一列表); 调用方会往列表里加新推送的货源
     */
    public synchronized List<TuijianGoods> getMyTuijianGoods(String userCode, int userType) {
        return new ArrayList<>(queryBuilder().where(Properties.MyCode.eq(userCode)).orderDesc(Properties.Time).list());
    }
}
