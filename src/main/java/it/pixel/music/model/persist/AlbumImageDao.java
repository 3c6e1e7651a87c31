/*
 * Maps AlbumImage objects to the ALBUM_IMAGE table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an object into an insert or update statement, and readEntity and
 * readKey turn cursor rows back into objects. The Long id is the primary key, so there is at most
 * one row per album id.
 */
package it.pixel.music.model.persist;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_IMAGE".
 */
public class AlbumImageDao extends AbstractDao<AlbumImage, Long> {

    public static final String TABLENAME = "ALBUM_IMAGE";

    /**
     * Each ordinal is the column position in CREATE TABLE and the cursor offset in readEntity.
     * Bind indexes are ordinal + 1.
     */
    public static class Properties {
        /**
         * The _id column is an INTEGER PRIMARY KEY, which SQLite treats as the row id, so an
         * AlbumImage inserted with a null id is given the next free row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
    }

    public AlbumImageDao(DaoConfig config) {
        super(config);
    }

    public AlbumImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PATH\" TEXT);"); // 1: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_IMAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumImage entity) {
        // Statements are reused from one entity to the next, and SQLite keeps earlier bindings
        // until they are cleared; without this, a null path would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPath() != null) {
            stmt.bindString(2, entity.getPath());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumImage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of the _id column in the cursor; a NULL there yields a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AlbumImage readEntity(Cursor cursor, int offset) {
        return new AlbumImage(
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // path
    }

    @Override
    public void readEntity(Cursor cursor, AlbumImage entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(AlbumImage entity, long rowId) {
        // rowId is the id SQLite gave the row; writing it back lets an entity inserted with a null
        // id be found and updated by its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlbumImage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AlbumImage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
