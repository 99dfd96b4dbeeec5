package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class MyGroupDaoSession extends AbstractDaoSession {

    private final DaoConfig myGroupDaoConfig;
    private final DaoConfig groupDaoConfig;

    private final MyGroupDao myGroupDao;
    private final GroupDao groupDao;

    public MyGroupDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        myGroupDaoConfig = daoConfigMap.get(MyGroupDao.class).clone();
        myGroupDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        myGroupDao = new MyGroupDao(myGroupDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);

        registerDao(MyGroup.class, myGroupDao);
        registerDao(Group.class, groupDao);
    }
    
    public void clear() {
        myGroupDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
    }

    public MyGroupDao getMyGroupDao() {
        return myGroupDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

}
