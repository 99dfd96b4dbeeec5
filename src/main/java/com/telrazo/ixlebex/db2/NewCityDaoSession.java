/*
 * Session that builds one NewCityDao from the master's registered configuration and registers it
 * for NewCity entities; clear empties that DAO's identity scope.
 */
package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class NewCityDaoSession extends AbstractDaoSession {

    private final DaoConfig cityDaoConfig;

    private final NewCityDao cityDao;

    public NewCityDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The configuration is cloned so that this session's identity scope, set up by type, is
        // its own and not shared with other sessions.
        cityDaoConfig = daoConfigMap.get(NewCityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        cityDao = new NewCityDao(cityDaoConfig, this);

        registerDao(NewCity.class, cityDao);
    }
    
    public void clear() {
        cityDaoConfig.getIdentityScope().clear();
    }

    public NewCityDao getCityDao() {
        return cityDao;
    }

}
