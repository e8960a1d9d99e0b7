/*
 * Owns one CastHistoryDao, built from the session's own copy of the shared DaoConfig so that the
 * session gets a private identity scope of the requested type; clear empties that scope.
 */
package com.melvabex.cast.db.user;

import com.melvabex.cast.db.user.bean.CastHistory;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final CastHistoryDao castHistoryDao;
    private final DaoConfig castHistoryDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for CastHistoryDao, or get returns null and clone fails;
        // cloning leaves the shared config's identity scope untouched.
        castHistoryDaoConfig = daoConfigMap.get(CastHistoryDao.class).clone();
        castHistoryDaoConfig.initIdentityScope(type);

        castHistoryDao = new CastHistoryDao(castHistoryDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods find this DAO.
        registerDao(CastHistory.class, castHistoryDao);
    }
    
    public void clear() {
        castHistoryDaoConfig.clearIdentityScope();
    }

    public CastHistoryDao getCastHistoryDao() {
        return castHistoryDao;
    }

}
