/*
 * Maps LoadLine objects to rows of the LOAD_LINE SQLite table for the greenDAO base class. It
 * creates and drops the table, binds an entity's fields to statement parameters for inserts and
 * updates, and builds or refills entities from cursor rows. Four sequences must stay in the same
 * order: the Properties ordinals 0 to 6, the columns in the CREATE statement, the bind indexes 1
 * to 7 and the cursor offsets 0 to 6. Reordering any one of them makes values land in the wrong
 * fields.
 */
package com.cn.zenrolia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOAD_LINE".
*/
public class LoadLineDao extends AbstractDao<LoadLine, Long> {

    public static final String TABLENAME = "LOAD_LINE";

    /**
     * Properties of entity LoadLine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks _id as the primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartName = new Property(1, String.class, "StartName", false, "START_NAME");
        public final static Property StartLat = new Property(2, String.class, "StartLat", false, "START_LAT");
        public final static Property StartLon = new Property(3, String.class, "StartLon", false, "START_LON");
        public final static Property EndName = new Property(4, String.class, "EndName", false, "END_NAME");
        public final static Property EndLat = new Property(5, String.class, "EndLat", false, "END_LAT");
        public final static Property EndLon = new Property(6, String.class, "EndLon", false, "END_LON");
    };


    public LoadLineDao(DaoConfig config) {
        super(config);
    }
    
    public LoadLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on a database that already has the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_NAME and END_NAME are NOT NULL, while the coordinate columns allow NULL. INTEGER
        // PRIMARY KEY makes _id SQLite's rowid, so inserting a row with no id lets SQLite assign
        // one.
        db.execSQL("CREATE TABLE " + constraint + "'LOAD_LINE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'START_NAME' TEXT NOT NULL ," + // 1: StartName
                "'START_LAT' TEXT," + // 2: StartLat
                "'START_LON' TEXT," + // 3: StartLon
                "'END_NAME' TEXT NOT NULL ," + // 4: EndName
                "'END_LAT' TEXT," + // 5: EndLat
                "'END_LON' TEXT);"); // 6: EndLon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOAD_LINE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LoadLine entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first leaves such a column NULL instead of carrying over the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameter indexes start at 1, so column ordinal 0 binds at index 1 and every
            // later column binds at its ordinal plus one.
            stmt.bindLong(1, id);
        }
        // Bound with no null check, matching the NOT NULL column. Android's bindString rejects a
        // null value, so StartName and EndName must be set before an insert or update.
        stmt.bindString(2, entity.getStartName());
 
        String StartLat = entity.getStartLat();
        if (StartLat != null) {
            stmt.bindString(3, StartLat);
        }
 
        String StartLon = entity.getStartLon();
        if (StartLon != null) {
            stmt.bindString(4, StartLon);
        }
        stmt.bindString(5, entity.getEndName());
 
        String EndLat = entity.getEndLat();
        if (EndLat != null) {
            stmt.bindString(6, EndLat);
        }
 
        String EndLon = entity.getEndLon();
        if (EndLon != null) {
            stmt.bindString(7, EndLon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row, which lets them follow
        // other columns in a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoadLine readEntity(Cursor cursor, int offset) {
        // The two name columns are read without an isNull check because the table declares them
        // NOT NULL.
        LoadLine entity = new LoadLine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // StartName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // StartLat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // StartLon
            cursor.getString(offset + 4), // EndName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // EndLat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // EndLon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoadLine entity, int offset) {
        // Refills an existing object in place, reading the same columns in the same order as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartName(cursor.getString(offset + 1));
        entity.setStartLat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartLon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndName(cursor.getString(offset + 4));
        entity.setEndLat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndLon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(LoadLine entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it in the entity, so a new
        // LoadLine has its id once the insert completes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoadLine entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for existing LOAD_LINE rows.
        return true;
    }
    
}
