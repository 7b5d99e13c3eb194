/*
 * Maps StartHistory objects to rows of START_HISTORY, whose columns are _id, NAME (NOT NULL), LAT
 * and LON. The column order is fixed across Properties, the CREATE statement, bindValues (slots 1
 * to 4) and both readEntity methods (offset plus 0 to 3), so a change to one must be made in all.
 * A row inserted without an id gets one from SQLite; updateKeyAfterInsert puts it into the entity,
 * and getKey and readKey give that key back.
 */
package com.cn.zenrolia.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table START_HISTORY.
*/
public class StartHistoryDao extends AbstractDao<StartHistory, Long> {

    public static final String TABLENAME = "START_HISTORY";

    /**
     * Properties of entity StartHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal matches cursor position offset + 0 in the readers; _id is the primary-key
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Lat = new Property(2, String.class, "Lat", false, "LAT");
        public final static Property Lon = new Property(3, String.class, "Lon", false, "LON");
    };


    public StartHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public StartHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes repeated creation harmless; false throws if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'START_HISTORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: Name
                "'LAT' TEXT," + // 2: Lat
                "'LON' TEXT);"); // 3: Lon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing on a database without this table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'START_HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StartHistory entity) {
        // Clears old values first, because a null id, Lat or Lon is never bound and would
        // otherwise keep the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The name goes into a NOT NULL column with no null check, so it has to be set before an
        // insert or update.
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
        // Reads the key at this entity's column offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StartHistory readEntity(Cursor cursor, int offset) {
        // Name is read directly since its column is NOT NULL; id, Lat and Lon turn NULL into null.
        StartHistory entity = new StartHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Lat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Lon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StartHistory entity, int offset) {
        // Updates an existing object from the cursor instead of creating one, with the same column
        // positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setLat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StartHistory entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id and its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StartHistory entity) {
        // Gives null for a null entity.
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
