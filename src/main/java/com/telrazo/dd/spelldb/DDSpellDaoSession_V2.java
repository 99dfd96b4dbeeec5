/*
 * Gives each session its own driver DAO. The constructor clones the master's config for
 * DDBigDriverDao_V2, so the identity scope set up from type belongs to this session alone. It then
 * builds the DAO on that config and registers it for DDBigDriver_V2. clear empties only this
 * session's cached entities and leaves the database untouched.
 */
package com.telrazo.dd.spelldb;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.DDBigDriver_V2;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see AbstractDaoSession
 */
public class DDSpellDaoSession_V2 extends AbstractDaoSession {

    private final DaoConfig dDBigDriverDaoConfig;

    private final DDBigDriverDao_V2 dDBigDriverDao;

    public DDSpellDaoSession_V2(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        dDBigDriverDaoConfig = daoConfigMap.get(DDBigDriverDao_V2.class).clone();
        dDBigDriverDaoConfig.initIdentityScope(type);

        dDBigDriverDao = new DDBigDriverDao_V2(dDBigDriverDaoConfig, this);

        this.registerDao(DDBigDriver_V2.class, dDBigDriverDao);
    }

    public void clear() {
        dDBigDriverDaoConfig.getIdentityScope().clear();
    }

    public DDBigDriverDao_V2 getDDBigDriverDao() {
        return dDBigDriverDao;
    }

}
