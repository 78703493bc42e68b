/*
 * Maps a SoundEntity to one row of the sounds table and back. Eleven stored fields keep one order
 * across Property ordinal n, bind index n + 1 and cursor offset + n: filePath, for instance, is
 * ordinal 10, bound at 11 and read at offset 10. bindValues and readEntity touch only those
 * fields, so a row read back leaves the play state at its defaults. Each row's key is the entity's
 * own id.
 */
package com.veldedex.voice.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veldedex.voice.bean.SoundEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the sounds table (saved voices with their effect), as greenDAO's generator would write
 * it. SoundEntity's play state fields are not columns.
 */
public class SoundEntityDao extends AbstractDao<SoundEntity, Long> {

    public static final String TABLENAME = "sounds";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * type is an int, so it goes into an INTEGER column.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        /**
         * The three effect values are Java floats kept in REAL columns.
         */
        public final static Property PitchSemi = new Property(3, float.class, "pitchSemi", false, "PITCH_SEMI");
        public final static Property Tempo = new Property(4, float.class, "tempo", false, "TEMPO");
        public final static Property Rate = new Property(5, float.class, "rate", false, "RATE");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FILE_NAME");
        public final static Property Length = new Property(8, long.class, "length", false, "LENGTH");
        public final static Property StrLength = new Property(9, String.class, "strLength", false, "STR_LENGTH");
        public final static Property FilePath = new Property(10, String.class, "filePath", false, "FILE_PATH");
    }

    public SoundEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The id (a path's hashCode) is a unique column, not the rowid: see DaoUtils for the row
     * order.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only primitive fields get NOT NULL. The UNIQUE _id is what INSERT OR REPLACE conflicts
        // on, so saving a voice again under the same id replaces its row.
        db.execSQL("CREATE TABLE " + constraint + "\"sounds\" (" +
                "\"_id\" INTEGER NOT NULL UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PITCH_SEMI\" REAL NOT NULL ," + // 3: pitchSemi
                "\"TEMPO\" REAL NOT NULL ," + // 4: tempo
                "\"RATE\" REAL NOT NULL ," + // 5: rate
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"FILE_NAME\" TEXT," + // 7: fileName
                "\"LENGTH\" INTEGER NOT NULL ," + // 8: length
                "\"STR_LENGTH\" TEXT," + // 9: strLength
                "\"FILE_PATH\" TEXT);"); // 10: filePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SoundEntity entity) {
        // Required because the statement is reused: name, fileName, strLength and filePath are
        // left unbound when null and must read as NULL, not as the previous voice's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The int widens to long for binding, and readEntity narrows it back with getInt.
        stmt.bindLong(3, entity.getType());
        // Floats widen to double here, and readEntity narrows them with getFloat, so a value such
        // as 1.5f or 0.8f comes back as the same float.
        stmt.bindDouble(4, entity.getPitchSemi());
        stmt.bindDouble(5, entity.getTempo());
        stmt.bindDouble(6, entity.getRate());
        stmt.bindLong(7, entity.getCreateTime());
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        stmt.bindLong(9, entity.getLength());
        String strLength = entity.getStrLength();
        if (strLength != null) {
            stmt.bindString(10, strLength);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(11, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SoundEntity entity) {
        // Adapts the Android statement to the shared binding body above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public SoundEntity readEntity(Cursor cursor, int offset) {
        // Always a new instance, so the transient play state starts at progress 0, playing false
        // and null time strings.
        SoundEntity entity = new SoundEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SoundEntity entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Numeric columns are NOT NULL and are read directly; the TEXT reads check isNull first.
        entity.setType(cursor.getInt(offset + 2));
        entity.setPitchSemi(cursor.getFloat(offset + 3));
        entity.setTempo(cursor.getFloat(offset + 4));
        entity.setRate(cursor.getFloat(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLength(cursor.getLong(offset + 8));
        entity.setStrLength(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /** The key is the entity's own id; the rowid SQLite gives the row is not it. */
    @Override
    protected final Long updateKeyAfterInsert(SoundEntity entity, long rowId) {
        return entity.getId();
    }

    @Override
    public Long getKey(SoundEntity entity) {
        // Null for a null entity, otherwise the boxed id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SoundEntity entity) {
        // The id is a primitive long, so every entity, id 0 included, is treated as having a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
