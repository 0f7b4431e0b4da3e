package com.lanrario.datawarehouse.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity over the same database, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dwhEventDaoConfig;
    private final DaoConfig dwhUserSessionDaoConfig;

    private final DwhEventDao dwhEventDao;
    private final DwhUserSessionDao dwhUserSessionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        dwhEventDaoConfig = daoConfigMap.get(DwhEventDao.class).clone();
        dwhEventDaoConfig.initIdentityScope(type);

        dwhUserSessionDaoConfig = daoConfigMap.get(DwhUserSessionDao.class).clone();
        dwhUserSessionDaoConfig.initIdentityScope(type);

        dwhEventDao = new DwhEventDao(dwhEventDaoConfig, this);
        dwhUserSessionDao = new DwhUserSessionDao(dwhUserSessionDaoConfig, this);

        registerDao(DwhEvent.class, dwhEventDao);
        registerDao(DwhUserSession.class, dwhUserSessionDao);
    }

    /**
     * Drops the cached entities, so later reads load fresh objects from the database.
     */
    public void clear() {
        dwhEventDaoConfig.clearIdentityScope();
        dwhUserSessionDaoConfig.clearIdentityScope();
    }

    public DwhEventDao getDwhEventDao() {
        return dwhEventDao;
    }

    public DwhUserSessionDao getDwhUserSessionDao() {
        return dwhUserSessionDao;
    }
}
