/*
 * Persists favourite radio stations. createTable builds RADIO_FAVORITE with a TEXT primary key,
 * bindValues writes a RadioFavorite's eight fields into a statement by position, and readEntity
 * rebuilds one from a cursor row in the same order. Unlike the queue and playlist tables, the key
 * comes from the caller and is not generated. Storing a station whose id is already present
 * therefore conflicts on the primary key.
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
 * DAO for table "RADIO_FAVORITE".
 */
public class RadioFavoriteDao extends AbstractDao<RadioFavorite, String> {

    public static final String TABLENAME = "RADIO_FAVORITE";

    /**
     * Each ordinal is the column position in CREATE TABLE and the cursor offset in readEntity.
     * Bind indexes are ordinal + 1.
     */
    public static class Properties {
        /**
         * The key is a String in column ID, not _id, so SQLite keeps its own hidden row id beside
         * it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Clicks = new Property(2, Long.class, "clicks", false, "CLICKS");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Tags = new Property(5, String.class, "tags", false, "TAGS");
        public final static Property Votes = new Property(6, long.class, "votes", false, "VOTES");
        public final static Property Shoutcast = new Property(7, boolean.class, "shoutcast", false, "SHOUTCAST");
    }

    public RadioFavoriteDao(DaoConfig config) {
        super(config);
    }

    public RadioFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL is written out on the TEXT key because SQLite otherwise accepts NULL in a
        // primary key that is not an INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "\"RADIO_FAVORITE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"CLICKS\" INTEGER," + // 2: clicks
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"NAME\" TEXT," + // 4: name
                "\"TAGS\" TEXT," + // 5: tags
                "\"VOTES\" INTEGER NOT NULL ," + // 6: votes
                "\"SHOUTCAST\" INTEGER NOT NULL );"); // 7: shoutcast
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RADIO_FAVORITE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RadioFavorite entity) {
        // A reused statement keeps its earlier bindings; clearing them makes each skipped bind
        // below store NULL instead of the previous station's value.
        stmt.clearBindings();
        // A null id leaves slot 1 empty, and the NOT NULL key then rejects the row, since no text
        // key is generated.
        if (entity.getId() != null) {
            stmt.bindString(1, entity.getId());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
        if (entity.getClicks() != null) {
            stmt.bindLong(3, entity.getClicks());
        }
        if (entity.getImageUrl() != null) {
            stmt.bindString(4, entity.getImageUrl());
        }
        if (entity.getName() != null) {
            stmt.bindString(5, entity.getName());
        }
        if (entity.getTags() != null) {
            stmt.bindString(6, entity.getTags());
        }
        // votes and shoutcast are primitives and are bound every time; shoutcast is stored as 1 or
        // 0.
        stmt.bindLong(7, entity.getVotes());
        stmt.bindLong(8, entity.getShoutcast() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RadioFavorite entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public RadioFavorite readEntity(Cursor cursor, int offset) {
        RadioFavorite entity = new RadioFavorite();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RadioFavorite entity, int offset) {
        // The string columns and clicks map NULL to null; votes and shoutcast sit in NOT NULL
        // columns and are read directly.
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClicks(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTags(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVotes(cursor.getLong(offset + 6));
        // Any nonzero stored value reads as true.
        entity.setShoutcast(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(RadioFavorite entity, long rowId) {
        // The rowId SQLite reports is ignored: the key is the station id the entity already
        // carries, and it is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(RadioFavorite entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RadioFavorite entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing RadioFavorite in place through the three-argument
        // readEntity.
        return true;
    }
}
