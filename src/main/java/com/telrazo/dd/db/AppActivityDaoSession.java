/*
 * Owns the one AppActivityDao of a session. The constructor copies the shared DAO config, gives
 * the copy an identity scope of the requested type, builds the DAO on it and registers it for
 * AppActivity entities.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.AppActivity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class AppActivityDaoSession extends AbstractDaoSession {

    private final DaoConfig appActivityDaoConfig;

    private final AppActivityDao appActivityDao;

    public AppActivityDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session,
        // instead of sharing it through the config map.
        appActivityDaoConfig = daoConfigMap.get(AppActivityDao.class).clone();
        appActivityDaoConfig.initIdentityScope(type);

        appActivityDao = new AppActivityDao(appActivityDaoConfig, this);

        registerDao(AppActivity.class, appActivityDao);
    }
    
    /**
     * Drops only the cached entity instances held by the identity scope. No table rows are
     * deleted.
     */
    public void clear() {
        appActivityDaoConfig.getIdentityScope().clear();
    }

    public AppActivityDao getAppActivityDao() {
        return appActivityDao;
    }

}
