/*
 * Holds one greenDAO session for TuijianGoods entities. The constructor copies the shared DAO
 * configuration, gives the copy its own identity scope, builds the DAO on it and registers it, so
 * generic session calls for TuijianGoods reach that DAO. clear() empties the cached entities.
 */
package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.TuijianGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class TuijianGoodsDaoSession extends AbstractDaoSession {

    private final DaoConfig tuijianGoodsDaoConfig;
    private final TuijianGoodsDao tuijianGoodsDao;

    public TuijianGoodsDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for TuijianGoodsDao. Cloning keeps this session's identity
        // scope separate from other sessions built from the same map.
        tuijianGoodsDaoConfig = daoConfigMap.get(TuijianGoodsDao.class).clone();
        tuijianGoodsDaoConfig.initIdentityScope(type);

        tuijianGoodsDao = new TuijianGoodsDao(tuijianGoodsDaoConfig, this);

        registerDao(TuijianGoods.class, tuijianGoodsDao);
    }

    public void clear() {
        tuijianGoodsDaoConfig.getIdentityScope().clear();
    }

    public TuijianGoodsDao getTuijianGoodsDao() {
        return tuijianGoodsDao;
    }

}
