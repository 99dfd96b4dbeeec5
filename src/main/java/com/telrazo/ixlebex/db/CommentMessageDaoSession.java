/*
 * Sets up a greenDAO session for the CommentMessage table. It clones the CommentMessageDao config
 * from the supplied map, sets the identity scope type on the clone, and builds one DAO bound to
 * this session. It then registers that DAO for CommentMessage so the session can route entity
 * operations to it.
 */
package com.telrazo.ixlebex.db;

import android.database.sqlite.SQLiteDatabase;

import com.telrazo.ixlebex.bean.CommentMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class CommentMessageDaoSession extends AbstractDaoSession {

    private final DaoConfig commentMessageDaoConfig;

    private final CommentMessageDao commentMessageDao;

    public CommentMessageDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for CommentMessageDao.class, or get returns null and clone
        // throws. Cloning gives this session its own identity scope, separate from the shared
        // config.
        commentMessageDaoConfig = daoConfigMap.get(CommentMessageDao.class).clone();
        commentMessageDaoConfig.initIdentityScope(type);

        commentMessageDao = new CommentMessageDao(commentMessageDaoConfig, this);

        registerDao(CommentMessage.class, commentMessageDao);
    }
    
    /**
     * Empties the identity scope, dropping entities cached by this session so later reads load
     * fresh objects.
     */
    public void clear() {
        commentMessageDaoConfig.getIdentityScope().clear();
    }

    public CommentMessageDao getCommentMessageDao() {
        return commentMessageDao;
    }

}
