/*
 * Maps EndHistory objects to rows of END_HISTORY: an integer key _id, a required NAME and optional
 * LAT and LON texts. Properties, createTable, bindValues and both readEntity methods depend on the
 * same column order. bindValues uses statement slots 1 to 4, while the cursor readers use offset
 * plus 0 to 3. On insert, a null id leaves slot 1 unbound so SQLite picks the row id, which
 * updateKeyAfterInsert writes back into the entity; that key is what getKey and readKey return.
 */
package com.cn.zenrolia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table END_HISTORY.
*/
public class EndHistoryDao extends AbstractDao<EndHistory, Long> {

    public static final String TABLENAME = "END_HISTORY";

    /**
     * Properties of entity EndHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 must match the cursor position readEntity uses; true marks the primary key,
         * and "_id" is the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Lat = new Property(2, String.class, "Lat", false, "LAT");
        public final static Property Lon = new Property(3, String.class, "Lon", false, "LON");
    };


    public EndHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public EndHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'END_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: Name
                "'LAT' TEXT," + // 2: Lat
                "'LON' TEXT);"); // 3: Lon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'END_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EndHistory entity) {
        // Clearing matters when the statement is reused: a null field skips its bind, and without
        // this the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name is bound with no null check, so it must be set before saving; the column is NOT
        // NULL.
        stmt.bindString(2, entity.getName());
 
        String Lat = entity.getLat();
        if (Lat != null) {
            stmt.bindString(3, Lat);
        }
 
        String Lon = entity.getLon();
        if (Lon != null) {
            stmt.bindString(4, Lon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EndHistory readEntity(Cursor cursor, int offset) {
        // Name skips the isNull test because the column is NOT NULL; the other three map NULL to
        // null.
        EndHistory entity = new EndHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Lat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Lon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EndHistory entity, int offset) {
        // Fills an existing object in place from the same columns and offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setLat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EndHistory entity, long rowId) {
        // Writes SQLite's new row id into the entity so later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EndHistory entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
