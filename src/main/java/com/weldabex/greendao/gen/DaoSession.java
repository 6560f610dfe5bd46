/*
 * Builds the friend DAO for one session from the master's config map and registers it, so the
 * session routes TLDBFriend operations to that DAO.
 */
package com.weldabex.greendao.gen;

import com.weldabex.db.TLDBFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO instances of one session, laid out as greenDAO's generator lays it out.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tLDBFriendDaoConfig;

    private final TLDBFriendDao tLDBFriendDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is its own and is not shared
        // with other sessions from the same master.
        tLDBFriendDaoConfig = daoConfigMap.get(TLDBFriendDao.class).clone();
        tLDBFriendDaoConfig.initIdentityScope(type);

        tLDBFriendDao = new TLDBFriendDao(tLDBFriendDaoConfig, this);

        // Registering by entity class lets session-level calls such as insert(entity) find this
        // DAO.
        registerDao(TLDBFriend.class, tLDBFriendDao);
    }

    public TLDBFriendDao getTLDBFriendDao() {
        return tLDBFriendDao;
    }
}
