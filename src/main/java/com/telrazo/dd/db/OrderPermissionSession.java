/*
 * Wraps OrderPermissionDao for one session. The constructor clones the master's DaoConfig for that
 * DAO, sets up an identity scope of the given type on the clone, and registers the DAO under
 * OrderPermission so generic session calls reach it.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.OrderPermission;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class OrderPermissionSession extends AbstractDaoSession {

    private final DaoConfig orderPermissionDaoConfig;

    private final OrderPermissionDao orderPermissionDao;

    public OrderPermissionSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        orderPermissionDaoConfig = daoConfigMap.get(OrderPermissionDao.class).clone();
        orderPermissionDaoConfig.initIdentityScope(type);

        orderPermissionDao = new OrderPermissionDao(orderPermissionDaoConfig, this);

        registerDao(OrderPermission.class, orderPermissionDao);
    }
    
    public void clear() {
        // Emptying the identity scope makes later loads build fresh objects from the database
        // instead of returning cached ones.
        orderPermissionDaoConfig.getIdentityScope().clear();
    }

    public OrderPermissionDao getOrderPermissionDao() {
        return orderPermissionDao;
    }

}
