/*
 * Maps a RecordEntity to one row of the records table and back. The six columns keep one order
 * across Property ordinal n, bind index n + 1 and cursor offset + n; for example, length is
 * ordinal 3, bound at 4 and read at offset 3. bindValues serves inserts and updates, readEntity
 * builds entities for queries, and each row's key is the entity's own id rather than SQLite's
 * rowid.
 */
package com.veldedex.voice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldedex.voice.bean.RecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the records table (recorded takes), as greenDAO's generator would write it.
 */
public class RecordEntityDao extends AbstractDao<RecordEntity, Long> {

    public static final String TABLENAME = "records";

    public static class Properties {
        /**
         * Id is the only property marked as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property Length = new Property(3, long.class, "length", false, "LENGTH");
        public final static Property StrLength = new Property(4, String.class, "strLength", false, "STR_LENGTH");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
    }

    public RecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The id (a path's hashCode) is a unique column, not the rowid: see DaoUtils for the row
     * order.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UNIQUE on _id makes a second insertOrReplace with the same id replace the row instead of
        // adding one. createTime and length are primitives, so their columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"records\" (" +
                "\"_id\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"LENGTH\" INTEGER NOT NULL ," + // 3: length
                "\"STR_LENGTH\" TEXT," + // 4: strLength
                "\"FILE_PATH\" TEXT);"); // 5: filePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordEntity entity) {
        // Clears the reused statement, since a null fileName, strLength or filePath is left
        // unbound and must read as NULL rather than as the previous record's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // createTime is always bound; a value never set is stored as 0.
        stmt.bindLong(2, entity.getCreateTime());
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getLength());
        String strLength = entity.getStrLength();
        if (strLength != null) {
            stmt.bindString(5, strLength);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordEntity entity) {
        // Delegates through a wrapper so the Android and greenDAO statement types share one
        // binding body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public RecordEntity readEntity(Cursor cursor, int offset) {
        RecordEntity entity = new RecordEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Columns that are NOT NULL are read directly; the TEXT columns below check isNull first,
        // so a NULL comes back as a null field.
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLength(cursor.getLong(offset + 3));
        entity.setStrLength(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** The key is the entity's own id; the rowid SQLite gives the row is not it. */
    @Override
    protected final Long updateKeyAfterInsert(RecordEntity entity, long rowId) {
        return entity.getId();
    }

    @Override
    public Long getKey(RecordEntity entity) {
        // A null entity has no key; any other entity returns its id boxed.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RecordEntity entity) {
        // Always true because the id is a primitive long, so even id 0 is treated as a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
