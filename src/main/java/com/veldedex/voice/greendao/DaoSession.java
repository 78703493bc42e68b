/*
 * Builds one DAO per entity class from the master's configs, each with the identity scope the
 * caller asked for, and registers each DAO under its entity class.
 */
package com.veldedex.voice.greendao;

import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.bean.SoundEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the three DAOs, as greenDAO's generator would write it; entities go through its
 * generic insertOrReplace, delete and queryBuilder by class.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so the scope set up here belongs to this session alone, and the master's shared
        // config is left unchanged for later sessions.
        DaoConfig musicEntityDaoConfig = daoConfigMap.get(MusicEntityDao.class).clone();
        musicEntityDaoConfig.initIdentityScope(type);
        DaoConfig recordEntityDaoConfig = daoConfigMap.get(RecordEntityDao.class).clone();
        recordEntityDaoConfig.initIdentityScope(type);
        DaoConfig soundEntityDaoConfig = daoConfigMap.get(SoundEntityDao.class).clone();
        soundEntityDaoConfig.initIdentityScope(type);

        // Keyed by entity class, which is how CommonDaoUtils' generic insertOrReplace, delete and
        // queryBuilder(clazz) calls find this DAO.
        registerDao(MusicEntity.class, new MusicEntityDao(musicEntityDaoConfig, this));
        registerDao(RecordEntity.class, new RecordEntityDao(recordEntityDaoConfig, this));
        registerDao(SoundEntity.class, new SoundEntityDao(soundEntityDaoConfig, this));
    }
}
