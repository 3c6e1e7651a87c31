/*
 * Stores the saved play queue in a seventeen-column QUEUE_ITEM table. bindValues writes each
 * QueueItem field into an insert or update statement by position, and readEntity fills a QueueItem
 * back from a cursor row in the same order. Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets all follow one column order, so adding or moving a column means changing
 * all four together. The key is an autoincrement row id that is written back into the entity after
 * each insert. The id field holds the audio's own id and may repeat.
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
 * DAO for table "QUEUE_ITEM".
 */
public class QueueItemDao extends AbstractDao<QueueItem, Long> {

    public static final String TABLENAME = "QUEUE_ITEM";

    /**
     * Each ordinal is the column position in CREATE TABLE and the cursor offset in readEntity.
     * Bind indexes are ordinal + 1.
     */
    public static class Properties {
        /**
         * Key is the only primary-key property; Id below is an ordinary NOT NULL column, so two
         * rows can share the same audio id.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property AudioType = new Property(2, int.class, "audioType", false, "AUDIO_TYPE");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property ArtistId = new Property(5, long.class, "artistId", false, "ARTIST_ID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property Album = new Property(8, String.class, "album", false, "ALBUM");
        public final static Property AlbumId = new Property(9, long.class, "albumId", false, "ALBUM_ID");
        public final static Property LastEdit = new Property(10, long.class, "lastEdit", false, "LAST_EDIT");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Description = new Property(12, String.class, "description", false, "DESCRIPTION");
        public final static Property PodcastTitle = new Property(13, String.class, "podcastTitle", false, "PODCAST_TITLE");
        public final static Property Date = new Property(14, Long.class, "date", false, "DATE");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
        /**
         * Spreaker is declared boolean but is kept in an INTEGER column as 1 or 0.
         */
        public final static Property Spreaker = new Property(16, boolean.class, "spreaker", false, "SPREAKER");
    }

    public QueueItemDao(DaoConfig config) {
        super(config);
    }

    public QueueItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the row id of a deleted queue row, so keys only
        // grow. Columns backed by primitive fields are NOT NULL; the others accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"QUEUE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"AUDIO_TYPE\" INTEGER NOT NULL ," + // 2: audioType
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"URL\" TEXT," + // 4: url
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 5: artistId
                "\"TITLE\" TEXT," + // 6: title
                "\"AUTHOR\" TEXT," + // 7: author
                "\"ALBUM\" TEXT," + // 8: album
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 9: albumId
                "\"LAST_EDIT\" INTEGER NOT NULL ," + // 10: lastEdit
                "\"IMAGE_URL\" TEXT," + // 11: imageUrl
                "\"DESCRIPTION\" TEXT," + // 12: description
                "\"PODCAST_TITLE\" TEXT," + // 13: podcastTitle
                "\"DATE\" INTEGER," + // 14: date
                "\"TYPE\" INTEGER NOT NULL ," + // 15: type
                "\"SPREAKER\" INTEGER NOT NULL );"); // 16: spreaker
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUEUE_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QueueItem entity) {
        // A statement reused for several items keeps old values, so clearing first makes every
        // skipped bind below store NULL rather than the previous item's value.
        stmt.clearBindings();
        // A null key is left unbound, so SQLite assigns the next row id.
        if (entity.getKey() != null) {
            stmt.bindLong(1, entity.getKey());
        }
        // Primitive fields are bound every time because their columns are NOT NULL; a field never
        // set goes in as 0.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getAudioType());
        stmt.bindLong(4, entity.getDuration());
        // Bind indexes are one higher than the offsets read back below; for example, url is bound
        // at 5 and read at offset + 4.
        bindText(stmt, 5, entity.getUrl());
        stmt.bindLong(6, entity.getArtistId());
        bindText(stmt, 7, entity.getTitle());
        bindText(stmt, 8, entity.getAuthor());
        bindText(stmt, 9, entity.getAlbum());
        stmt.bindLong(10, entity.getAlbumId());
        stmt.bindLong(11, entity.getLastEdit());
        bindText(stmt, 12, entity.getImageUrl());
        bindText(stmt, 13, entity.getDescription());
        bindText(stmt, 14, entity.getPodcastTitle());
        // date is the only nullable number: skipping the bind stores NULL, which readEntity turns
        // back into a null Long rather than 0.
        if (entity.getDate() != null) {
            stmt.bindLong(15, entity.getDate());
        }
        stmt.bindLong(16, entity.getType());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(17, entity.isSpreaker() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QueueItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** Null text leaves the column NULL. */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public QueueItem readEntity(Cursor cursor, int offset) {
        // Creates an empty item and delegates, so both readEntity overloads share one column
        // mapping.
        QueueItem entity = new QueueItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QueueItem entity, int offset) {
        entity.setKey(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // NOT NULL columns are read directly with no isNull check; nullable ones map NULL to a
        // null field.
        entity.setId(cursor.getLong(offset + 1));
        entity.setAudioType(cursor.getInt(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtistId(cursor.getLong(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlbum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAlbumId(cursor.getLong(offset + 9));
        entity.setLastEdit(cursor.getLong(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPodcastTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDate(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
        // Reads the flag as a short and compares it with zero, so any nonzero stored value gives
        // true.
        entity.setSpreaker(cursor.getShort(offset + 16) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(QueueItem entity, long rowId) {
        // Writes the row id back into the item. For example, three items inserted with null keys
        // into a never-used table get keys 1, 2 and 3.
        entity.setKey(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QueueItem entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(QueueItem entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing QueueItem in place through the three-argument
        // readEntity.
        return true;
    }
}
