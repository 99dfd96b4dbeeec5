/*
 * Owns the one DDDriverDao of a session. The constructor clones the shared DAO config, initialises
 * the clone's identity scope with the requested type, builds the DAO on that clone and registers
 * it for DDDriver entities, so the DAO's cache belongs to this session.
 */
package com.telrazo.dd.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.DDDriver;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DDDriverDaoSession extends AbstractDaoSession {

    private final DaoConfig dDDriverDaoConfig;

    private final DDDriverDao dDDriverDao;

    public DDDriverDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up next separate from the config stored in the
        // shared map.
        dDDriverDaoConfig = daoConfigMap.get(DDDriverDao.class).clone();
        dDDriverDaoConfig.initIdentityScope(type);

        dDDriverDao = new DDDriverDao(dDDriverDaoConfig, this);

        registerDao(DDDriver.class, dDDriverDao);
    }
    
    /**
     * Empties only the cached DDDriver instances; the stored rows are untouched, and later loads
     * read them from the database again.
     */
    public void clear() {
        dDDriverDaoConfig.getIdentityScope().clear();
    }

    public DDDriverDao getDDDriverDao() {
        return dDDriverDao;
    }

}
