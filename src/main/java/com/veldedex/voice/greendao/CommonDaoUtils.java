package com.veldedex.voice.greendao;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.List;

/**
 * The store of one table (see DaoUtils).
 */
public class CommonDaoUtils<T> {
    private final AbstractDaoSession daoSession;

    CommonDaoUtils(AbstractDaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Stores the entity; a row with the same id is replaced (deleted, and the new one goes to the
     * end of the order).
     */
    public void insertObject(T object) {
        daoSession.insertOrReplace(object);
    }

    public void deleteObject(T object) {
        daoSession.delete(object);
    }

    /**
     * All rows, oldest insert first. The ids are hashCodes, so they say nothing of the order; the
     * tables keep SQLite's implicit rowid apart from the id, and a new row gets a rowid above
     * every row present, so rowid order is insertion order.
     */
    public List<T> QueryAll(Class<T> clazz) {
        return daoSession.queryBuilder(clazz).orderRaw("T.rowid").list();
    }
}
