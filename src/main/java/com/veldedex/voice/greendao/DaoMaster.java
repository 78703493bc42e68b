/*
 * Creates the three tables, registers their DAO classes and hands out sessions over one database.
 * DaoUtils opens the database through OpenHelper and asks for a session without an identity scope.
 */
package com.veldedex.voice.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's schema (rings, records, sounds), as greenDAO's generator would write it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given both to the master and to OpenHelper, so the database version on disk and the schema
     * the DAOs expect are the same number.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        MusicEntityDao.createTable(db, ifNotExists);
        RecordEntityDao.createTable(db, ifNotExists);
        SoundEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MusicEntityDao.class);
        registerDaoClass(RecordEntityDao.class);
        registerDaoClass(SoundEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A fresh database holds no tables yet, so the plain CREATE TABLE form is used.
            createAllTables(db, false);
        }
    }
}
