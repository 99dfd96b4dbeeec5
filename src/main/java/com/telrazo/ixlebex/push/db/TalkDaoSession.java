/*
 * Holds one session's TalkDao, built from the config TalkDaoMaster registered, with its own
 * identity scope of the requested type.
 */
package com.telrazo.ixlebex.push.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.Talk;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class TalkDaoSession extends AbstractDaoSession {

    private final DaoConfig talkDaoConfig;

    private final TalkDao talkDao;

    public TalkDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and cache, so sessions from the same master do
        // not share cached entities.
        talkDaoConfig = daoConfigMap.get(TalkDao.class).clone();
        talkDaoConfig.initIdentityScope(type);

        talkDao = new TalkDao(talkDaoConfig, this);

        registerDao(Talk.class, talkDao);
    }
    
    public void clear() {
        // Empties only this session's entity cache; stored rows are untouched.
        talkDaoConfig.getIdentityScope().clear();
    }

    public TalkDao getTalkDao() {
        return talkDao;
    }

}
