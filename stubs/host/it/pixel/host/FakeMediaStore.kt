/*
 * Stand-in for the device's media database (MediaStore), which Robolectric does not have: the
 * "media" authority backed by an in-memory SQLite database, filled by scanning a folder of audio
 * files and reading their tags with jaudiotagger.
 */
package it.pixel.host

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.robolectric.Robolectric
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Audio rows (with MediaStore's columns; _data is the file's path), albums and artists as views
 * over them, genres and playlists with their members. Projection, selection, arguments and sort
 * order go straight to SQLite. The system's confirmation of a delete or write request (Android 11+) is
 * a PendingIntent; allow() does what the system does on the user's yes. Install with FakeMediaStore.install(folder).
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        SCHEMA.forEach(db::execSQL)
        return true
    }

    /**
     * Adds every audio file under folder (sub-folders included) with its tags. Album and artist
     * ids are stable per name; a missing title falls back to the file name, a missing album to
     * the folder's name.
     */
    fun scan(folder: File) {
        Logger.getLogger("org.jaudiotagger").level = Level.WARNING
        val albums = HashMap<String, Long>()
        val artists = HashMap<String, Long>()
        val genres = HashMap<String, Long>()
        val now = System.currentTimeMillis() / 1000
        folder.walk().filter { it.isFile && it.extension.lowercase() in AUDIO_EXTENSIONS }.sortedBy { it.path }.forEach { file ->
            val audio = AudioFileIO.read(file)
            val tag = audio.tag
            fun field(key: FieldKey) = tag?.getFirst(key)?.takeIf { it.isNotEmpty() }
            val artist = field(FieldKey.ARTIST) ?: MediaStore.UNKNOWN_STRING
            val album = field(FieldKey.ALBUM) ?: file.parentFile!!.name
            val id = db.insertOrThrow("audio", null, ContentValues().apply {
                put("_data", file.absolutePath)
                put("_display_name", file.name)
                put("_size", file.length())
                put("mime_type", if (file.extension.lowercase() == "mp3") "audio/mpeg" else "audio/" + file.extension.lowercase())
                put("title", field(FieldKey.TITLE) ?: file.nameWithoutExtension)
                put("artist", artist)
                put("artist_id", artists.getOrPut(artist) { artists.size + 1L })
                put("album", album)
                put("album_id", albums.getOrPut(album) { albums.size + 1L })
                put("album_artist", field(FieldKey.ALBUM_ARTIST))
                put("composer", field(FieldKey.COMPOSER))
                put("track", field(FieldKey.TRACK)?.substringBefore('/')?.toIntOrNull())
                put("year", field(FieldKey.YEAR)?.take(4)?.toIntOrNull())
                put("duration", (audio.audioHeader.preciseTrackLength * 1000).toLong())
                put("date_added", now)
                put("date_modified", file.lastModified() / 1000)
            })
            field(FieldKey.GENRE)?.let { genre ->
                val genreId = genres.getOrPut(genre) { db.insertOrThrow("genres", null, ContentValues().apply { put("name", genre) }) }
                db.insertOrThrow("genre_map", null, ContentValues().apply { put("genre_id", genreId); put("audio_id", id) })
            }
        }
    }

    /** the view a URI reads, the table it writes, the row filter the URI implies (its id as the parameter), and the values it fixes */
    private class Target(val read: String, val write: String, val where: String?, val id: String? = null, val fixed: ContentValues = ContentValues()) {
        fun args(selectionArgs: Array<String>?) = listOfNotNull(id).toTypedArray() + (selectionArgs ?: emptyArray())
    }

    private fun target(uri: Uri): Target {
        val id = uri.pathSegments.getOrNull(3)
        return when (MATCHER.match(uri)) {
            AUDIO -> Target("audio_view", "audio", null)
            AUDIO_ID -> Target("audio_view", "audio", "_id=?", id)
            ALBUMS -> Target("albums", "albums", null)                    // views: read-only
            ALBUM_ID -> Target("albums", "albums", "_id=?", id)
            ARTISTS -> Target("artists", "artists", null)
            ARTIST_ID -> Target("artists", "artists", "_id=?", id)
            ARTIST_ALBUMS -> Target("albums", "albums", "_id IN (SELECT album_id FROM audio WHERE artist_id=?)", id)
            GENRES -> Target("genres", "genres", null)
            GENRE_ID -> Target("genres", "genres", "_id=?", id)
            GENRE_MEMBERS -> Target("genre_members", "genre_map", "genre_id=?", id, ContentValues().apply { put("genre_id", id!!.toLong()) })
            PLAYLISTS -> Target("playlists", "playlists", null)
            PLAYLIST_ID -> Target("playlists", "playlists", "_id=?", id)
            PLAYLIST_MEMBERS -> Target("playlist_members", "playlist_map", "playlist_id=?", id, ContentValues().apply { put("playlist_id", id!!.toLong()) })
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val t = target(uri)
        return db.query(t.read, projection, join(t.where, selection), t.args(selectionArgs), null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, uri) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val t = target(uri)
        val v = ContentValues(values ?: ContentValues()).apply { putAll(t.fixed) }
        val id = db.insertOrThrow(t.write, null, v)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val t = target(uri)
        return db.update(t.write, values, join(t.where, selection), t.args(selectionArgs)).also { context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val t = target(uri)
        return db.delete(t.write, join(t.where, selection), t.args(selectionArgs)).also { context!!.contentResolver.notifyChange(uri, null) }
    }

    /** an audio row's MIME type (as MediaStore answers it) */
    override fun getType(uri: Uri): String? = if (MATCHER.match(uri) != AUDIO_ID) null
        else query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    /** the last change the app asked the user to allow (MediaStore.createDeleteRequest/createWriteRequest): the call and its items */
    var request: Pair<String, List<Uri>>? = null

    /** MediaStore's delete and write requests: answers the PendingIntent of the system's confirmation screen */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request" && method != "create_write_request") return null
        val clip = extras!!.getParcelable<ClipData>("clip_data")!!
        request = method to (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val confirm = Intent("stand-in.media.$method").setPackage(context!!.packageName)
        return Bundle().apply { putParcelable("result", PendingIntent.getActivity(context, 0, confirm, PendingIntent.FLAG_IMMUTABLE)) }
    }

    /** what the system does when the user allows the last request: a delete removes the rows and their files */
    fun allow() {
        val (method, uris) = request!!
        if (method == "create_delete_request") uris.forEach { uri ->
            query(uri, arrayOf("_data"), null, null, null).use { while (it.moveToNext()) File(it.getString(0)).delete() }
            delete(uri, null, null)
        }
        request = null
    }

    private fun join(a: String?, b: String?) = listOfNotNull(a, b?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }

    companion object {
        private val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "ogg", "flac", "wav")

        /** Registers the provider for the "media" authority (every Context's resolver reaches it) and scans folder. */
        @JvmStatic
        fun install(folder: File): FakeMediaStore =
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY).apply { scan(folder) }

        private const val AUDIO = 1; private const val AUDIO_ID = 2; private const val ALBUMS = 3; private const val ALBUM_ID = 4
        private const val ARTISTS = 5; private const val ARTIST_ID = 6; private const val ARTIST_ALBUMS = 7
        private const val GENRES = 8; private const val GENRE_ID = 9; private const val GENRE_MEMBERS = 10
        private const val PLAYLISTS = 11; private const val PLAYLIST_ID = 12; private const val PLAYLIST_MEMBERS = 13
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            val a = MediaStore.AUTHORITY
            addURI(a, "*/audio/media", AUDIO); addURI(a, "*/audio/media/#", AUDIO_ID)
            addURI(a, "*/audio/albums", ALBUMS); addURI(a, "*/audio/albums/#", ALBUM_ID)
            addURI(a, "*/audio/artists", ARTISTS); addURI(a, "*/audio/artists/#", ARTIST_ID)
            addURI(a, "*/audio/artists/#/albums", ARTIST_ALBUMS)
            addURI(a, "*/audio/genres", GENRES); addURI(a, "*/audio/genres/#", GENRE_ID)
            addURI(a, "*/audio/genres/#/members", GENRE_MEMBERS)
            addURI(a, "*/audio/playlists", PLAYLISTS); addURI(a, "*/audio/playlists/#", PLAYLIST_ID)
            addURI(a, "*/audio/playlists/#/members", PLAYLIST_MEMBERS)
        }

        /** the audio columns of the members views (all but _id) */
        private const val AUDIO_COLS = "_data, _display_name, _size, mime_type, title, title_key, artist, artist_id, artist_key, " +
            "album, album_id, album_key, album_artist, composer, track, year, duration, date_added, date_modified, " +
            "is_music, is_ringtone, is_alarm, is_notification, is_podcast, is_pending, bookmark"
        private val SCHEMA = listOf(
            """CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,
               mime_type TEXT DEFAULT 'audio/mpeg', title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,
               album_artist TEXT, composer TEXT, track INTEGER, year INTEGER, duration INTEGER, date_added INTEGER,
               date_modified INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,
               is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0, bookmark INTEGER)""",
            // the *_key columns (MediaStore's sort keys) follow the names
            """CREATE VIEW audio_view AS SELECT *, lower(title) AS title_key, lower(artist) AS artist_key,
               lower(album) AS album_key FROM audio""",
            """CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, lower(album) AS album_key, artist, artist_id,
               lower(artist) AS artist_key, COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear,
               NULL AS album_art FROM audio GROUP BY album_id""",
            """CREATE VIEW artists AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,
               COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id""",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE genre_map (genre_id INTEGER, audio_id INTEGER)",
            "CREATE VIEW genre_members AS SELECT audio_view._id AS _id, audio_view._id AS audio_id, genre_id, $AUDIO_COLS " +
                "FROM genre_map JOIN audio_view ON audio_view._id = genre_map.audio_id",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)",
            "CREATE VIEW playlist_members AS SELECT playlist_map._id AS _id, audio_id, playlist_id, play_order, $AUDIO_COLS " +
                "FROM playlist_map JOIN audio_view ON audio_view._id = playlist_map.audio_id",
        )
    }
}
