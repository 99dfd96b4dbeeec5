/*
 * Builds a greenDAO session that holds a single LiuYanInfoDao. The constructor clones that DAO's
 * config from the shared map and gives the copy its own identity scope of the requested type. It
 * then registers the DAO under LiuYanInfo, so session-level entity calls reach it.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.LiuYanInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class LiuYanInfoDaoSession extends AbstractDaoSession {

    private final DaoConfig liuYanInfoDaoConfig;

    private final LiuYanInfoDao liuYanInfoDao;

    public LiuYanInfoDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps the identity scope per session, so clear() empties only this session's
        // cached entities.
        liuYanInfoDaoConfig = daoConfigMap.get(LiuYanInfoDao.class).clone();
        liuYanInfoDaoConfig.initIdentityScope(type);

        liuYanInfoDao = new LiuYanInfoDao(liuYanInfoDaoConfig, this);

        registerDao(LiuYanInfo.class, liuYanInfoDao);
    }
    
    public void clear() {
        liuYanInfoDaoConfig.getIdentityScope().clear();
    }

    public LiuYanInfoDao getLiuYanInfoDao() {
        return liuYanInfoDao;
    }

}
