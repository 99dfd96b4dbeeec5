/*
 * Holds the single DAO of this schema for one session. The constructor clones the master's
 * DaoConfig for DDMemInfoDao, gives the clone an identity scope of the requested type, and
 * registers the DAO under DDMemInfo so generic session calls reach it; clear empties that scope.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.DDMemInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DDMemInfoDaoSession extends AbstractDaoSession {

    private final DaoConfig dDMemInfoDaoConfig;

    private final DDMemInfoDao dDMemInfoDao;

    public DDMemInfoDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        dDMemInfoDaoConfig = daoConfigMap.get(DDMemInfoDao.class).clone();
        dDMemInfoDaoConfig.initIdentityScope(type);

        dDMemInfoDao = new DDMemInfoDao(dDMemInfoDaoConfig, this);

        registerDao(DDMemInfo.class, dDMemInfoDao);
    }
    
    public void clear() {
        dDMemInfoDaoConfig.getIdentityScope().clear();
    }

    public DDMemInfoDao getDDMemInfoDao() {
        return dDMemInfoDao;
    }

}
