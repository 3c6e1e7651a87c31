/*
 * Maps ArtistImage objects to the ARTIST_IMAGE table for greenDAO, keyed by the artist's name as
 * text. Schema creation and removal, statement binding and cursor reading all follow the column
 * order declared in Properties. Because the name is the key, an artist has at most one row, and
 * saving again under the same name can replace it.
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
 * DAO for table "ARTIST_IMAGE".
 */
public class ArtistImageDao extends AbstractDao<ArtistImage, String> {

    public static final String TABLENAME = "ARTIST_IMAGE";

    /**
     * Each ordinal is the column position in CREATE TABLE and the cursor offset in readEntity.
     * Bind indexes are ordinal + 1.
     */
    public static class Properties {
        /**
         * The name is a TEXT primary key declared NOT NULL, so unlike ALBUM_IMAGE no key is
         * generated: each row must carry its artist name.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
    }

    public ArtistImageDao(DaoConfig config) {
        super(config);
    }

    public ArtistImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTIST_IMAGE\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"IMAGE\" TEXT);"); // 1: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTIST_IMAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtistImage entity) {
        // Clearing first matters because statements are reused; an entity with a null image then
        // writes NULL rather than the previous entity's bound value.
        stmt.clearBindings();
        // A null name leaves parameter 1 unbound and thus NULL, which the NOT NULL primary key
        // rejects.
        if (entity.getName() != null) {
            stmt.bindString(1, entity.getName());
        }
        if (entity.getImage() != null) {
            stmt.bindString(2, entity.getImage());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtistImage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public ArtistImage readEntity(Cursor cursor, int offset) {
        // Column 0 is the name and column 1 the image, both counted from offset, matching the
        // CREATE TABLE order.
        return new ArtistImage(
                cursor.isNull(offset) ? null : cursor.getString(offset), // name
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // image
    }

    @Override
    public void readEntity(Cursor cursor, ArtistImage entity, int offset) {
        entity.setName(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(ArtistImage entity, long rowId) {
        // The SQLite row id is ignored here: the key is the name already set on the entity, so it
        // is returned unchanged.
        return entity.getName();
    }

    @Override
    public String getKey(ArtistImage entity) {
        // Returns null for a null entity rather than failing.
        return entity != null ? entity.getName() : null;
    }

    @Override
    public boolean hasKey(ArtistImage entity) {
        return entity.getName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
