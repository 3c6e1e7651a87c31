/*
 * Maps PlaylistAudio rows to the PLAYLIST_AUDIO table for greenDAO, with the text key as primary
 * key. Twelve columns share one positional layout: the Properties ordinals, the CREATE TABLE
 * column order, the bind indexes in bindValues (ordinal plus one) and the cursor offsets in both
 * readEntity methods must all agree, so adding or moving a column means changing each of them
 * together. Primitive long fields become NOT NULL integer columns, while String fields are
 * nullable text.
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
 * DAO for table "PLAYLIST_AUDIO".
 */
public class PlaylistAudioDao extends AbstractDao<PlaylistAudio, String> {

    public static final String TABLENAME = "PLAYLIST_AUDIO";

    /**
     * Each ordinal is the column position in CREATE TABLE and the cursor offset in readEntity.
     * Bind indexes are ordinal + 1.
     */
    public static class Properties {
        /**
         * Properties can also be used to build greenDAO query conditions, for example to select
         * the rows of one playlist through PlaylistId.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Duration = new Property(2, long.class, "duration", false, "DURATION");
        public final static Property Id = new Property(3, long.class, "id", false, "ID");
        /**
         * INDEX is an SQL keyword; the column name only works because CREATE TABLE quotes every
         * column name.
         */
        public final static Property Index = new Property(4, long.class, "index", false, "INDEX");
        public final static Property PlaylistId = new Property(5, long.class, "playlistId", false, "PLAYLIST_ID");
        public final static Property ArtistId = new Property(6, long.class, "artistId", false, "ARTIST_ID");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(8, String.class, "artist", false, "ARTIST");
        public final static Property Album = new Property(9, String.class, "album", false, "ALBUM");
        public final static Property AlbumId = new Property(10, long.class, "albumId", false, "ALBUM_ID");
        public final static Property LastEdit = new Property(11, long.class, "lastEdit", false, "LAST_EDIT");
    }

    public PlaylistAudioDao(DaoConfig config) {
        super(config);
    }

    public PlaylistAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this does nothing when the table exists; DaoMaster.OpenHelper
        // passes false on first creation.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST_AUDIO\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT," + // 1: url
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"ID\" INTEGER NOT NULL ," + // 3: id
                "\"INDEX\" INTEGER NOT NULL ," + // 4: index
                "\"PLAYLIST_ID\" INTEGER NOT NULL ," + // 5: playlistId
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 6: artistId
                "\"NAME\" TEXT," + // 7: name
                "\"ARTIST\" TEXT," + // 8: artist
                "\"ALBUM\" TEXT," + // 9: album
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 10: albumId
                "\"LAST_EDIT\" INTEGER NOT NULL );"); // 11: lastEdit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST_AUDIO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlaylistAudio entity) {
        // The bindings are cleared first because the statement is reused; if the previous entity's
        // bindings were kept, a null url, name, artist or album would store that entity's values.
        stmt.clearBindings();
        // A null key leaves parameter 1 NULL, which violates the NOT NULL primary key.
        if (entity.getKey() != null) {
            stmt.bindString(1, entity.getKey());
        }
        // Null strings are skipped and so stored as NULL, which the URL, NAME, ARTIST and ALBUM
        // columns allow.
        if (entity.getUrl() != null) {
            stmt.bindString(2, entity.getUrl());
        }
        // Primitive fields cannot be null and are always bound; the bind index is the ordinal plus
        // one, so duration at ordinal 2 binds to 3 and lastEdit at ordinal 11 binds to 12.
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getIndex());
        stmt.bindLong(6, entity.getPlaylistId());
        stmt.bindLong(7, entity.getArtistId());
        if (entity.getName() != null) {
            stmt.bindString(8, entity.getName());
        }
        if (entity.getArtist() != null) {
            stmt.bindString(9, entity.getArtist());
        }
        if (entity.getAlbum() != null) {
            stmt.bindString(10, entity.getAlbum());
        }
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getLastEdit());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlaylistAudio entity) {
        // Adapts the Android statement to the shared binding code, so both paths write identical
        // values.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset points at the KEY column; a NULL there, which the schema forbids, would yield a
        // null key.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    /**
     * Long columns are read with getLong and no isNull check because the schema declares them NOT
     * NULL; only the text columns can come back null.
     */
    @Override
    public PlaylistAudio readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which is the column order.
        return new PlaylistAudio(
                cursor.isNull(offset) ? null : cursor.getString(offset), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.getLong(offset + 2), // duration
                cursor.getLong(offset + 3), // id
                cursor.getLong(offset + 4), // index
                cursor.getLong(offset + 5), // playlistId
                cursor.getLong(offset + 6), // artistId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // artist
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // album
                cursor.getLong(offset + 10), // albumId
                cursor.getLong(offset + 11)); // lastEdit
    }

    @Override
    public void readEntity(Cursor cursor, PlaylistAudio entity, int offset) {
        // Fills an existing object instead of creating one, using the same offsets as the
        // constructor-based readEntity; for a row read at offset 0, key is column 0 and lastEdit
        // is column 11.
        entity.setKey(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.getLong(offset + 2));
        entity.setId(cursor.getLong(offset + 3));
        entity.setIndex(cursor.getLong(offset + 4));
        entity.setPlaylistId(cursor.getLong(offset + 5));
        entity.setArtistId(cursor.getLong(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setArtist(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAlbum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlbumId(cursor.getLong(offset + 10));
        entity.setLastEdit(cursor.getLong(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(PlaylistAudio entity, long rowId) {
        // The key is the text key, not the SQLite row id.
        return entity.getKey();
    }

    @Override
    public String getKey(PlaylistAudio entity) {
        // Null-safe: a null entity gives a null key.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(PlaylistAudio entity) {
        // False only when the key is null; such an entity cannot be written, since bindValues
        // would leave the NOT NULL KEY column NULL.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
