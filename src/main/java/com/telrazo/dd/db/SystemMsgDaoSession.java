/*
 * Holds one SystemMsgDao and one SystemMsgDetailDao, bound to the same database and to this
 * session, each with its own identity scope of the requested type. The DAOs reach each other
 * through this session's getters, and clear() empties both caches at once.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.SystemMsg;
import com.telrazo.dd.bean.SystemMsgDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class SystemMsgDaoSession extends AbstractDaoSession {

    private final DaoConfig systemMsgDaoConfig;
    private final DaoConfig systemMsgDetailDaoConfig;

    private final SystemMsgDao systemMsgDao;
    private final SystemMsgDetailDao systemMsgDetailDao;

    public SystemMsgDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        //1.各种初始化配置
        systemMsgDaoConfig = daoConfigMap.get(SystemMsgDao.class).clone();
        // Cloning gives this session its own config and identity scope instead of sharing the
        // master's map entries.
        systemMsgDaoConfig.initIdentityScope(type);

        systemMsgDetailDaoConfig = daoConfigMap.get(SystemMsgDetailDao.class).clone();
        systemMsgDetailDaoConfig.initIdentityScope(type);

        //2.创建各个Dao
        systemMsgDao = new SystemMsgDao(systemMsgDaoConfig, this);
        systemMsgDetailDao = new SystemMsgDetailDao(systemMsgDetailDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(SystemMsg.class, systemMsgDao);
        registerDao(SystemMsgDetail.class, systemMsgDetailDao);
    }

    public void clear() {
        // Cached entities are dropped, so later loads read fresh rows.
        systemMsgDaoConfig.getIdentityScope().clear();
        systemMsgDetailDaoConfig.getIdentityScope().clear();
    }

    public SystemMsgDao getSystemMsgDao() {
        return systemMsgDao;
    }

    public SystemMsgDetailDao getSystemMsgDetailDao() {
        return systemMsgDetailDao;
    }
}
