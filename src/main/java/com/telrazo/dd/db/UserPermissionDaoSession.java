/*
 * Builds a greenDAO session that owns one UserPermissionDao and gives it its own copy of the
 * shared config, with an identity scope of the requested type. Callers reach the DAO through
 * getUserPermissionDao, and clear() empties that scope's cached entities without touching table
 * rows.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.UserPermission;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class UserPermissionDaoSession extends AbstractDaoSession {

    private final UserPermissionDao userPermissionDao;

    private final DaoConfig userPermissionDaoConfig;

    public UserPermissionDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the config stored in the shared map; the
        // map must hold an entry for UserPermissionDao.class or this line throws
        // NullPointerException.
        userPermissionDaoConfig = daoConfigMap.get(UserPermissionDao.class).clone();
        userPermissionDaoConfig.initIdentityScope(type);

        userPermissionDao = new UserPermissionDao(userPermissionDaoConfig, this);

        // Registering lets the session's generic entity calls find this DAO for UserPermission
        // objects.
        registerDao(UserPermission.class, userPermissionDao);
    }

    public void clear() {
        userPermissionDaoConfig.getIdentityScope().clear();
    }

    public UserPermissionDao getUserPermissionDao() {
        return userPermissionDao;
    }

}
