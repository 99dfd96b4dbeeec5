package com.telrazo.ixlebex.db2;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.dd.bean.LinkMan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class LinkManDaoSession extends AbstractDaoSession {

    private final DaoConfig linkManDaoConfig;

    private final LinkManDao linkManDao;

    public LinkManDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        linkManDaoConfig = daoConfigMap.get(LinkManDao.class).clone();
        linkManDaoConfig.initIdentityScope(type);

        linkManDao = new LinkManDao(linkManDaoConfig, this);

        registerDao(LinkMan.class, linkManDao);
    }
    
    public void clear() {
        linkManDaoConfig.getIdentityScope().clear();
    }

    public LinkManDao getLinkManDao() {
        return linkManDao;
    }

}
