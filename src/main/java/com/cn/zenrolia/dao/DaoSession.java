/*
 * Builds and holds one DAO for each of four entity tables over a single SQLiteDatabase. The
 * constructor does three things for each DAO, in this order. It copies the DAO's config from the
 * shared map and gives that copy an identity scope of the requested type. It then creates the DAO
 * against this session and registers it under its entity class. clear() empties those identity
 * scopes, and the getters return the same DAO instances for the session's whole lifetime.
 */
package com.cn.zenrolia.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig startHistoryDaoConfig;
    private final DaoConfig endHistoryDaoConfig;
    private final DaoConfig navEndHistoryDaoConfig;
    private final DaoConfig loadLineDaoConfig;

    private final StartHistoryDao startHistoryDao;
    private final EndHistoryDao endHistoryDao;
    private final NavEndHistoryDao navEndHistoryDao;
    private final LoadLineDao loadLineDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means the identity scope set on the next line lives on this session's own copy,
        // not on the map's config. A map with no entry for this DAO class makes get return null,
        // and the clone call then throws NullPointerException.
        startHistoryDaoConfig = daoConfigMap.get(StartHistoryDao.class).clone();
        startHistoryDaoConfig.initIdentityScope(type);

        endHistoryDaoConfig = daoConfigMap.get(EndHistoryDao.class).clone();
        endHistoryDaoConfig.initIdentityScope(type);

        navEndHistoryDaoConfig = daoConfigMap.get(NavEndHistoryDao.class).clone();
        navEndHistoryDaoConfig.initIdentityScope(type);

        loadLineDaoConfig = daoConfigMap.get(LoadLineDao.class).clone();
        loadLineDaoConfig.initIdentityScope(type);

        // The configs must have their identity scopes set before the DAOs are built, since each
        // DAO is handed its config here.
        startHistoryDao = new StartHistoryDao(startHistoryDaoConfig, this);
        endHistoryDao = new EndHistoryDao(endHistoryDaoConfig, this);
        navEndHistoryDao = new NavEndHistoryDao(navEndHistoryDaoConfig, this);
        loadLineDao = new LoadLineDao(loadLineDaoConfig, this);

        registerDao(StartHistory.class, startHistoryDao);
        registerDao(EndHistory.class, endHistoryDao);
        registerDao(NavEndHistory.class, navEndHistoryDao);
        registerDao(LoadLine.class, loadLineDao);
    }
    
    /**
     * Empties the cached entities of all four DAOs. Later loads then build new objects from the
     * database rows instead of returning instances held from earlier queries.
     */
    public void clear() {
        startHistoryDaoConfig.getIdentityScope().clear();
        endHistoryDaoConfig.getIdentityScope().clear();
        navEndHistoryDaoConfig.getIdentityScope().clear();
        loadLineDaoConfig.getIdentityScope().clear();
    }

    public StartHistoryDao getStartHistoryDao() {
        return startHistoryDao;
    }

    public EndHistoryDao getEndHistoryDao() {
        return endHistoryDao;
    }

    public NavEndHistoryDao getNavEndHistoryDao() {
        return navEndHistoryDao;
    }

    public LoadLineDao getLoadLineDao() {
        return loadLineDao;
    }

}
