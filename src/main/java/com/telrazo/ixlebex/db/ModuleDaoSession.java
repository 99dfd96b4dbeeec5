package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.Module;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ModuleDaoSession extends AbstractDaoSession {

    private final DaoConfig moduleDaoConfig;

    private final ModuleDao moduleDao;

    public ModuleDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone. The map
        // must hold a config for ModuleDao.
        moduleDaoConfig = daoConfigMap.get(ModuleDao.class).clone();
        moduleDaoConfig.initIdentityScope(type);

        moduleDao = new ModuleDao(moduleDaoConfig, this);

        registerDao(Module.class, moduleDao);
    }
    
    /**
     * Empties only the cached entities; the rows in the table stay.
     */
    public void clear() {
        moduleDaoConfig.getIdentityScope().clear();
    }

    public ModuleDao getModuleDao() {
        return moduleDao;
    }

}
