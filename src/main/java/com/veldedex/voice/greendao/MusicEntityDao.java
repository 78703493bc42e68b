/*
 * Maps a MusicEntity to one row of the rings table and back. createTable defines six columns whose
 * order is shared by three numberings: Property ordinal n, statement bind index n + 1 and cursor
 * offset + n, so size is ordinal 3, bind index 4 and offset 3. bindValues writes an entity for
 * inserts and updates, readEntity fills one from a cursor, and the key of every row is the
 * entity's own id.
 */
package com.veldedex.voice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldedex.voice.bean.MusicEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the rings table (downloaded rings), as greenDAO's generator would write it.
 */
public class MusicEntityDao extends AbstractDao<MusicEntity, Long> {

    public static final String TABLENAME = "rings";

    /**
     * Each Property records the Java field name, its column name and whether it is the primary
     * key; the ordinals must follow the column order of createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Durl = new Property(2, String.class, "durl", false, "DURL");
        public final static Property Size = new Property(3, long.class, "size", false, "SIZE");
        public final static Property During = new Property(4, String.class, "during", false, "DURING");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
    }

    public MusicEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The id (a server id) is a unique column, not the rowid: see DaoUtils for the row order.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The UNIQUE constraint on _id is what lets greenDAO's INSERT OR REPLACE find and replace
        // an existing row with the same id. Primitive fields get NOT NULL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"rings\" (" +
                "\"_id\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DURL\" TEXT," + // 2: durl
                "\"SIZE\" INTEGER NOT NULL ," + // 3: size
                "\"DURING\" TEXT," + // 4: during
                "\"FILE_PATH\" TEXT);"); // 5: filePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicEntity entity) {
        // Needed because the statement is reused: a null string leaves its slot unbound, and
        // without clearing, that slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String durl = entity.getDurl();
        if (durl != null) {
            stmt.bindString(3, durl);
        }
        // size is a primitive long, so it is always bound, as 0 when never set.
        stmt.bindLong(4, entity.getSize());
        String during = entity.getDuring();
        if (during != null) {
            stmt.bindString(5, during);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicEntity entity) {
        // Wraps the Android statement so both overloads share the single binding body above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MusicEntity readEntity(Cursor cursor, int offset) {
        MusicEntity entity = new MusicEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // A NULL column is read back as a null field, mirroring the unbound null on write.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.getLong(offset + 3));
        entity.setDuring(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** The key is the entity's own id; the rowid SQLite gives the row is not it. */
    @Override
    protected final Long updateKeyAfterInsert(MusicEntity entity, long rowId) {
        return entity.getId();
    }

    @Override
    public Long getKey(MusicEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MusicEntity entity) {
        // The primitive id always exists, so every entity, id 0 included, counts as having a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
