/*
 * Maps CastHistory objects to rows of the cast_history SQLite table for greenDAO, with the Long id
 * as the key. The Properties ordinals, the column order in createTable, the 1-based bind indexes
 * in both bindValues methods and the cursor offsets in readKey and readEntity all follow one
 * order, so any column change must be made in all of them. Writes go through bindValues and reads
 * through readEntity, and after an insert updateKeyAfterInsert copies the new row id back into the
 * entity. Every field is a nullable wrapper, and null is written and read as SQL NULL.
 */
package com.melvabex.cast.db.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melvabex.cast.db.user.bean.CastHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "cast_history".
 */
public class CastHistoryDao extends AbstractDao<CastHistory, Long> {

    /**
     * createTable and dropTable write this same name literally into their SQL, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "cast_history";

    /**
     * Properties of entity CastHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key (fourth argument true), and it maps to the column _id
         * rather than ID; the first argument is the ordinal, equal to the cursor offset and one
         * less than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Film_id = new Property(1, String.class, "film_id", false, "FILM_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Local_path = new Property(3, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property Play_seconds = new Property(4, Long.class, "play_seconds", false, "PLAY_SECONDS");
        public final static Property Film_seconds = new Property(5, Long.class, "film_seconds", false, "FILM_SECONDS");
        public final static Property Play_time = new Property(6, Long.class, "play_time", false, "PLAY_TIME");
        public final static Property Media_type = new Property(7, Integer.class, "media_type", false, "MEDIA_TYPE");
        public final static Property Memo = new Property(8, String.class, "memo", false, "MEMO");
        public final static Property Reserve1 = new Property(9, Long.class, "reserve1", false, "RESERVE1");
        public final static Property Reserve2 = new Property(10, Long.class, "reserve2", false, "RESERVE2");
        public final static Property Reserve3 = new Property(11, String.class, "reserve3", false, "RESERVE3");
        public final static Property Reserve4 = new Property(12, String.class, "reserve4", false, "RESERVE4");
        public final static Property Reserve5 = new Property(13, Float.class, "reserve5", false, "RESERVE5");
    }


    public CastHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config and itself.
     */
    public CastHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a new
        // row id that SQLite never reuses from deleted rows; Long and Integer fields become
        // INTEGER, String fields TEXT and the Float field REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"cast_history\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILM_ID\" TEXT," + // 1: film_id
                "\"NAME\" TEXT," + // 2: name
                "\"LOCAL_PATH\" TEXT," + // 3: local_path
                "\"PLAY_SECONDS\" INTEGER," + // 4: play_seconds
                "\"FILM_SECONDS\" INTEGER," + // 5: film_seconds
                "\"PLAY_TIME\" INTEGER," + // 6: play_time
                "\"MEDIA_TYPE\" INTEGER," + // 7: media_type
                "\"MEMO\" TEXT," + // 8: memo
                "\"RESERVE1\" INTEGER," + // 9: reserve1
                "\"RESERVE2\" INTEGER," + // 10: reserve2
                "\"RESERVE3\" TEXT," + // 11: reserve3
                "\"RESERVE4\" TEXT," + // 12: reserve4
                "\"RESERVE5\" REAL);"); // 13: reserve5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail in
        // the database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cast_history\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement: each field goes to bind index ordinal + 1, so film_id
     * (ordinal 1) goes to index 2 and reserve5 (ordinal 13) goes to index 14.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CastHistory entity) {
        // Resets every parameter to NULL first, because a null field is skipped rather than bound;
        // without this, a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and is therefore NULL, so SQLite assigns the key; an id that
            // is already set is written as given.
            stmt.bindLong(1, id);
        }
 
        String film_id = entity.getFilm_id();
        if (film_id != null) {
            stmt.bindString(2, film_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(4, local_path);
        }
 
        Long play_seconds = entity.getPlay_seconds();
        if (play_seconds != null) {
            stmt.bindLong(5, play_seconds);
        }
 
        Long film_seconds = entity.getFilm_seconds();
        if (film_seconds != null) {
            stmt.bindLong(6, film_seconds);
        }
 
        Long play_time = entity.getPlay_time();
        if (play_time != null) {
            stmt.bindLong(7, play_time);
        }
 
        Integer media_type = entity.getMedia_type();
        if (media_type != null) {
            // The Integer media_type is widened to long for bindLong and is read back with getInt.
            stmt.bindLong(8, media_type);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(9, memo);
        }
 
        Long reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindLong(10, reserve1);
        }
 
        Long reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindLong(11, reserve2);
        }
 
        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(12, reserve3);
        }
 
        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(13, reserve4);
        }
 
        Float reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            // The Float is widened to double for binding and read back with getFloat, so the
            // stored REAL holds the float's exact value.
            stmt.bindDouble(14, reserve5);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement version, but on Android's SQLiteStatement;
     * the two bodies must stay identical, or rows would differ depending on which statement type
     * is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CastHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String film_id = entity.getFilm_id();
        if (film_id != null) {
            stmt.bindString(2, film_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(4, local_path);
        }
 
        Long play_seconds = entity.getPlay_seconds();
        if (play_seconds != null) {
            stmt.bindLong(5, play_seconds);
        }
 
        Long film_seconds = entity.getFilm_seconds();
        if (film_seconds != null) {
            stmt.bindLong(6, film_seconds);
        }
 
        Long play_time = entity.getPlay_time();
        if (play_time != null) {
            stmt.bindLong(7, play_time);
        }
 
        Integer media_type = entity.getMedia_type();
        if (media_type != null) {
            stmt.bindLong(8, media_type);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(9, memo);
        }
 
        Long reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindLong(10, reserve1);
        }
 
        Long reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindLong(11, reserve2);
        }
 
        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(12, reserve3);
        }
 
        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(13, reserve4);
        }
 
        Float reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindDouble(14, reserve5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which comes first among the entity's columns at offset, and
        // returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CastHistory readEntity(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor row, so with offset 3 the
        // name column is read from index 5; each NULL column becomes a null field.
        CastHistory entity = new CastHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // film_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // local_path
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // play_seconds
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // film_seconds
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // play_time
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // media_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // memo
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // reserve1
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // reserve2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // reserve3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reserve4
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13) // reserve5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CastHistory entity, int offset) {
        // Overwrites every field of an existing entity from the same column layout, so NULL
        // columns set fields to null instead of leaving old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilm_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocal_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlay_seconds(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFilm_seconds(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPlay_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMedia_type(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMemo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReserve1(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setReserve2(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setReserve3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReserve4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReserve5(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CastHistory entity, long rowId) {
        // Stores the row id that SQLite returned for the insert, so after an insert with a null id
        // the entity carries its new key; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CastHistory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CastHistory entity) {
        // Unlike getKey, this reads from entity directly, so it needs a non-null entity; it is
        // false only while id is null, for example before the first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }    
    
}
