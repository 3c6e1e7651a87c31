/*
 * Maps PlaylistAudioOld objects to the PLAYLIST_AUDIO table through greenDAO's AbstractDao. The
 * table definition, the Properties ordinals, the cursor offsets in the read methods and the
 * positions in bindValues all share one column order, key first and lastEdit last. Statement
 * positions are the ordinal plus one because SQLite binding is 1-based. AbstractDao calls
 * bindValues when writing and readKey or readEntity when loading rows. The key is a
 * caller-supplied string, so an insert never assigns one.
 */
package it.pixel.music.model.persist.legacy;

import database.Database;
import database.DatabaseStatement;
import database.SQLiteDatabaseWrapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import config.DaoConfig;

import statement.BindableStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "PLAYLIST_AUDIO".
*/
public class PlaylistAudioOldDao extends AbstractDao<PlaylistAudioOld, String> {

    /**
     * The table name is also written literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "PLAYLIST_AUDIO";

    /**
     * Properties of entity PlaylistAudioOld.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only Key sets it; each property's ordinal
         * is its cursor offset.
         */
        public final static org.greenrobot.greendao.Property Key = new org.greenrobot.greendao.Property(0, String.class, "key", true, "KEY");
        public final static org.greenrobot.greendao.Property Url = new org.greenrobot.greendao.Property(1, String.class, "url", false, "URL");
        public final static org.greenrobot.greendao.Property Duration = new org.greenrobot.greendao.Property(2, long.class, "duration", false, "DURATION");
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(3, long.class, "id", false, "ID");
        public final static org.greenrobot.greendao.Property Index = new org.greenrobot.greendao.Property(4, long.class, "index", false, "INDEX");
        public final static org.greenrobot.greendao.Property PlaylistId = new org.greenrobot.greendao.Property(5, long.class, "playlistId", false, "PLAYLIST_ID");
        public final static org.greenrobot.greendao.Property ArtistId = new org.greenrobot.greendao.Property(6, long.class, "artistId", false, "ARTIST_ID");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(7, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Artist = new org.greenrobot.greendao.Property(8, String.class, "artist", false, "ARTIST");
        public final static org.greenrobot.greendao.Property Album = new org.greenrobot.greendao.Property(9, String.class, "album", false, "ALBUM");
        public final static org.greenrobot.greendao.Property AlbumId = new org.greenrobot.greendao.Property(10, long.class, "albumId", false, "ALBUM_ID");
        public final static org.greenrobot.greendao.Property LastEdit = new org.greenrobot.greendao.Property(11, long.class, "lastEdit", false, "LAST_EDIT");
    }


    public PlaylistAudioOldDao(DaoConfig config) {
        super(config, null);
    }

    public PlaylistAudioOldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an
        // error. The database must be a SQLiteDatabaseWrapper, otherwise the cast below throws
        // ClassCastException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        ((SQLiteDatabaseWrapper) db).execSQL("CREATE TABLE " + constraint + "\"PLAYLIST_AUDIO\" (" + //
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
        // Has the same cast requirement as createTable; ifExists avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST_AUDIO\"";
        ((SQLiteDatabaseWrapper) db).execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stat, PlaylistAudioOld entity) {
        // The statement must be a BindableStatement wrapping an SQLiteStatement. Clearing bindings
        // first makes each skipped null string column go in as NULL rather than a value left over
        // from the previous entity.
        BindableStatement bindable = (BindableStatement) stat;
        ((SQLiteStatement) bindable.statement).clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            // A null key stays unbound and so NULL, which the NOT NULL primary key rejects on
            // insert.
            bindable.bindString(1, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            bindable.bindString(2, url);
        }
        // Primitive long columns are always bound, so a number never set is stored as 0.
        bindable.bindLong(3, entity.getDuration());
        bindable.bindLong(4, entity.getId());
        bindable.bindLong(5, entity.getIndex());
        bindable.bindLong(6, entity.getPlaylistId());
        bindable.bindLong(7, entity.getArtistId());
 
        String name = entity.getName();
        if (name != null) {
            bindable.bindString(8, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            bindable.bindString(9, artist);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            bindable.bindString(10, album);
        }
        // Positions 11 and 12 hold albumId and lastEdit, each one above its ordinal of 10 and 11.
        bindable.bindLong(11, entity.getAlbumId());
        bindable.bindLong(12, entity.getLastEdit());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stat, PlaylistAudioOld entity) {
        // Uses the same binding order as the DatabaseStatement overload, but on a raw
        // SQLiteStatement; the two must stay in step whenever a column changes.
        stat.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stat.bindString(1, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stat.bindString(2, url);
        }
        stat.bindLong(3, entity.getDuration());
        stat.bindLong(4, entity.getId());
        stat.bindLong(5, entity.getIndex());
        stat.bindLong(6, entity.getPlaylistId());
        stat.bindLong(7, entity.getArtistId());
 
        String name = entity.getName();
        if (name != null) {
            stat.bindString(8, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stat.bindString(9, artist);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            stat.bindString(10, album);
        }
        stat.bindLong(11, entity.getAlbumId());
        stat.bindLong(12, entity.getLastEdit());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, and the key is column 0 of it; a
        // NULL value reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public PlaylistAudioOld readEntity(Cursor cursor, int offset) {
        // Arguments come in column order. NULL text columns become null, and numeric columns are
        // declared NOT NULL, so they are read with getLong without a null check.
        return new PlaylistAudioOld( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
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
            cursor.getLong(offset + 11) // lastEdit
        );
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlaylistAudioOld entity, int offset) {
        // Refreshes every field of an existing instance from the same offsets as the
        // constructor-based read.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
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
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(PlaylistAudioOld entity, long rowId) {
        // The row id is ignored because the string key is not the rowid; the entity's own key is
        // returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PlaylistAudioOld entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlaylistAudioOld entity) {
        // Requires a non-null entity; an entity counts as having a key only when its key is
        // non-null.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
