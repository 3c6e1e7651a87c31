/*
 * Static helpers turn MediaStore cursor rows into lists of AudioSong, Album, Artist, Genre,
 * Playlist and FileMusic. Every song list goes through querySongs, which wraps the caller's
 * selection, adds the music and duration filters when asked, reads a fixed column set and closes
 * the cursor; albums go through queryAlbums in the same way. Sort orders and filter switches are
 * read from Preferences on each call, so a change takes effect on the next query. A null cursor
 * gives an empty list, and the single-item lookups return null when no row matches.
 */
package it.pixel.music.core.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import it.pixel.music.configuration.Preferences;
import it.pixel.music.model.Album;
import it.pixel.music.model.Artist;
import it.pixel.music.model.FileMusic;
import it.pixel.music.model.Genre;
import it.pixel.music.model.Playlist;
import it.pixel.music.model.audio.AudioSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the device's music library from MediaStore, in the sort orders of Preferences. The library
 * lists only music (IS_MUSIC) and, while FILTER_SONG is on, no song shorter than
 * MIN_SONG_DURATION; the folder browser applies the same filter only while FOLDERS_FILTER is on.
 */
public class MusicLoader {

    /**
     * Songs shorter than this (ms) are hidden while Preferences.FILTER_SONG is on.
     */
    static final long MIN_SONG_DURATION = 30000;
    /**
     * "Recently added" holds the songs added in the last RECENT_DAYS days, newest first.
     */
    static final long RECENT_DAYS = 30;

    /**
     * The external-volume audio table, the source of every song query here except the genre and
     * playlist members.
     */
    private static final Uri SONGS_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * The order matters: queryAlbums reads index 0 as id, 1 as name, 2 as artist and 3 as album
     * key.
     */
    private static final String[] ALBUM_COLUMNS = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_KEY};

    public static List<AudioSong> getSongs(ContentResolver resolver) {
        return querySongs(resolver, SONGS_URI, MediaStore.Audio.Media._ID, null, null, Preferences.SONG_ORDERBY, true);
    }

    /**
     * The filter is off, so a song is found by id even if it is not flagged as music or is shorter
     * than MIN_SONG_DURATION.
     */
    public static AudioSong getSongsById(Context context, long id) {
        List<AudioSong> songs = querySongs(context.getContentResolver(), SONGS_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)}, null, false);
        return songs.isEmpty() ? null : songs.get(0);
    }

    public static List<AudioSong> getSongsByArtist(ContentResolver resolver, Long artistId) {
        return querySongs(resolver, SONGS_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)}, Preferences.INSONG_ORDERBY, true);
    }

    /**
     * Exact match on the ARTIST text; a null name is bound as the text "null".
     */
    public static List<AudioSong> getSongsByArtist(String artistName, Context context) {
        return querySongs(context.getContentResolver(), SONGS_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST + " = ?",
                new String[]{String.valueOf(artistName)}, Preferences.INSONG_ORDERBY, true);
    }

    /**
     * While MERGE_ALBUMS is on (or without a key) the album is matched by name, so the songs of
     * every album of that name come together; otherwise by MediaStore's album key.
     */
    public static List<AudioSong> getSongsByAlbum(ContentResolver resolver, String albumKey, String albumName) {
        // For example, with MERGE_ALBUMS off and key "k1" the query is ALBUM_KEY = 'k1'; with it
        // on, or a null key, it is ALBUM = albumName.
        boolean byName = Preferences.MERGE_ALBUMS || albumKey == null;
        return querySongs(resolver, SONGS_URI, MediaStore.Audio.Media._ID,
                (byName ? MediaStore.Audio.Media.ALBUM : MediaStore.Audio.Media.ALBUM_KEY) + " = ?",
                new String[]{String.valueOf(byName ? albumName : albumKey)}, Preferences.INSONG_ORDERBY, true);
    }

    /**
     * Reads the genre's members table, whose AUDIO_ID column gives the song id.
     */
    public static List<AudioSong> getSongsByGenreId(Context context, long genreId) {
        return querySongs(context.getContentResolver(), MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                MediaStore.Audio.Genres.Members.AUDIO_ID, null, null, Preferences.GENRE_ORDERBY, true);
    }

    /**
     * Counts by loading the full filtered list, so it costs a whole query.
     */
    public static int getSongsByGenreIdCount(Context context, long genreId) {
        return getSongsByGenreId(context, genreId).size();
    }

    public static List<AudioSong> getSongsOrderByAddedDate(Context context) {
        // DATE_ADDED is in seconds, so the current time is divided by 1000; 30 days is 30 * 86,400
        // = 2,592,000 seconds subtracted.
        long since = System.currentTimeMillis() / 1000 - RECENT_DAYS * 24 * 60 * 60;
        return querySongs(context.getContentResolver(), SONGS_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATE_ADDED + " >= ?",
                new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC", true);
    }

    public static int getSongsOrderByAddedDateCount(Context context) {
        return getSongsOrderByAddedDate(context).size();
    }

    /**
     * The songs of a playlist of the media library, in the playlist's order.
     */
    public static List<AudioSong> getSongsByPlaylistId(Context context, long playlistId) {
        // Unfiltered, so every member of the playlist is returned, short or non-music songs
        // included.
        return querySongs(context.getContentResolver(), MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER, false);
    }

    /**
     * The playlists of the media library (not the app's own).
     */
    public static List<Playlist> getPlaylists(ContentResolver resolver) {
        List<Playlist> playlists = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME)) {
            // Index 0 is the id and 1 the name, as in the projection; a null cursor leaves the
            // list empty.
            while (cursor != null && cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return playlists;
    }

    /**
     * While MERGE_ALBUMS is on, albums of the same name are listed once.
     */
    public static List<Album> getAlbums(ContentResolver resolver) {
        List<Album> albums = queryAlbums(resolver, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null);
        // Keeps the first album of each name in ALBUM_ORDERBY order; HashSet.add returns false for
        // a repeated name, so later ones are dropped. Null names all count as the same name
        // "null".
        if (Preferences.MERGE_ALBUMS) {
            Set<String> names = new HashSet<>();
            List<Album> merged = new ArrayList<>();
            for (Album album : albums) {
                if (names.add(String.valueOf(album.getName()))) {
                    merged.add(album);
                }
            }
            return merged;
        }
        return albums;
    }

    public static List<Album> getAlbumsByArtist(Long artistId, ContentResolver resolver) {
        // No merging here, even while MERGE_ALBUMS is on.
        return queryAlbums(resolver, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), null, null);
    }

    public static Album getAlbumById(Context context, long albumId) {
        List<Album> albums = queryAlbums(context.getContentResolver(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Albums._ID + " = ?", new String[]{String.valueOf(albumId)});
        return albums.isEmpty() ? null : albums.get(0);
    }

    public static List<Artist> getArtists(ContentResolver resolver) {
        List<Artist> artists = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS},
                null, null, Preferences.ARTIST_ORDERBY)) {
            // Indices follow the projection: id, name, number of albums.
            while (cursor != null && cursor.moveToNext()) {
                Artist artist = new Artist();
                artist.setId(cursor.getLong(0));
                artist.setName(cursor.getString(1));
                artist.setAlbumNumbers(cursor.getInt(2));
                artists.add(artist);
            }
        }
        return artists;
    }

    public static List<Genre> getGenres(ContentResolver resolver) {
        List<Genre> genres = new ArrayList<>();
        try (Cursor cursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, MediaStore.Audio.Genres.NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                Genre genre = new Genre();
                genre.setId(cursor.getLong(0));
                genre.setName(cursor.getString(1));
                genres.add(genre);
            }
        }
        return genres;
    }

    /**
     * The rows of the folder browser in a folder (null: the external storage root): the
     * subfolders that hold music and the music files, in the FOLDER_SORT order.
     */
    public static List<FileMusic> getMusicFolderList(ContentResolver resolver, File folder) {
        // The trailing slash keeps a sibling such as "/sdcard/Music2" out of the results for
        // "/sdcard/Music".
        String dir = (folder != null ? folder : Environment.getExternalStorageDirectory()).getAbsolutePath() + "/";
        Map<String, FileMusic> rows = new LinkedHashMap<>();
        for (AudioSong song : querySongs(resolver, SONGS_URI, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{dir + "%"}, MediaStore.Audio.Media.DATA, Preferences.FOLDERS_FILTER)) {
            String path = song.getUrl();
            // LIKE ignores case, startsWith does not
            if (path == null || !path.startsWith(dir)) continue;
            // Example with dir "/sdcard/Music/": "/sdcard/Music/Rock/a.mp3" has a slash after
            // "Rock", giving the folder row "/sdcard/Music/Rock"; "/sdcard/Music/b.mp3" has none,
            // giving a file row for itself.
            int slash = path.indexOf('/', dir.length());
            String rowPath = slash < 0 ? path : path.substring(0, slash);
            // Only the first song under a subfolder creates its row; the LinkedHashMap drops
            // repeats.
            if (!rows.containsKey(rowPath)) {
                FileMusic row = new FileMusic(new File(rowPath));
                row.setFile(slash < 0);
                rows.put(rowPath, row);
            }
        }
        return sortFoldersList(new ArrayList<>(rows.values()));
    }

    /**
     * Folders then files (FOLDER_SORT 0) or files then folders (FOLDER_SORT 1), each by name.
     */
    public static List<FileMusic> sortFoldersList(List<FileMusic> list) {
        // Works on a copy, so the given list is left unchanged; null gives an empty list.
        List<FileMusic> sorted = list == null ? new ArrayList<>() : new ArrayList<>(list);
        boolean filesFirst = Preferences.FOLDER_SORT == 1;
        // When the kinds differ, a goes first exactly when a.isFile() equals filesFirst: with
        // FOLDER_SORT 0 a folder gets -1 and precedes a file; otherwise the names decide.
        Collections.sort(sorted, (a, b) -> a.isFile() != b.isFile() ? (a.isFile() == filesFirst ? -1 : 1) : compareNames(a.getPath(), b.getPath()));
        return sorted;
    }

    /**
     * The songs directly inside folders (LIKE patterns "%<folder>/%") or of single files (plain
     * paths), never from subfolders, in the folder browser's order. A file is looked up through
     * its folder, so a folder of many files is one query.
     */
    public static ArrayList<AudioSong> getSongsByFolderPathNotDeeper(Context context, Set<String> paths) {
        // LIKE pattern -> whether every song it finds counts (a folder) or only the listed files
        Map<String, Boolean> patterns = new LinkedHashMap<>();
        // A path containing '%' is taken as a folder pattern; any other path stands for a file and
        // adds its parent's pattern.
        for (String path : paths) {
            if (path.contains("%")) {
                patterns.put(path, true);
            } else if (!patterns.containsKey(new File(path).getParent() + "/%")) {
                patterns.put(new File(path).getParent() + "/%", false);
            }
        }
        ArrayList<AudioSong> songs = new ArrayList<>();
        for (Map.Entry<String, Boolean> pattern : patterns.entrySet()) {
            // The NOT LIKE with pattern + "/%" drops subfolders: for "/m/%", "/m/a.mp3" is kept
            // and "/m/x/a.mp3" is not.
            for (AudioSong song : querySongs(context.getContentResolver(), SONGS_URI, MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?",
                    new String[]{pattern.getKey(), pattern.getKey() + "/%"}, MediaStore.Audio.Media.DATA, Preferences.FOLDERS_FILTER)) {
                // Folder patterns keep every song found; a file's parent pattern keeps only the
                // songs whose path was asked for.
                if (pattern.getValue() || paths.contains(song.getUrl())) {
                    songs.add(song);
                }
            }
        }
        // Sorted by file name only, so songs from different folders interleave by name.
        Collections.sort(songs, (a, b) -> compareNames(a.getUrl(), b.getUrl()));
        return songs;
    }

    /**
     * The song of a file, or every song under a folder (subfolders included).
     */
    public static List<AudioSong> getSongsByFolderPath(Context context, String path) {
        // The = matches the path as a file and the LIKE matches everything below it as a folder.
        return querySongs(context.getContentResolver(), SONGS_URI, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA + " = ? OR " + MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{path, path + "/%"}, MediaStore.Audio.Media.DATA, Preferences.FOLDERS_FILTER);
    }

    /**
     * Compares only the last path segment, ignoring case; equal names give 0, and Collections.sort
     * is stable, so such entries keep their query order.
     */
    private static int compareNames(String path1, String path2) {
        return new File(path1).getName().compareToIgnoreCase(new File(path2).getName());
    }

    /**
     * Songs of a MediaStore audio table (idColumn holds the song's id: members tables have their
     * own _id). With filter, only music and, while FILTER_SONG is on, no short song.
     */
    private static List<AudioSong> querySongs(ContentResolver resolver, Uri uri, String idColumn, String selection,
                                              String[] selectionArgs, String sortOrder, boolean filter) {
        // "1" lets the filter clauses always be appended with " AND "; the parentheses keep an OR
        // in the caller's selection from binding with them.
        StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
        List<String> args = new ArrayList<>();
        // Caller arguments go first so they line up with the placeholders of the selection, ahead
        // of the duration placeholder added below.
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (filter) {
            where.append(" AND ").append(MediaStore.Audio.Media.IS_MUSIC).append(" != 0");
            if (Preferences.FILTER_SONG) {
                where.append(" AND ").append(MediaStore.Audio.Media.DURATION).append(" >= ?");
                // Binds "30000", so a song of exactly 30,000 ms is kept.
                args.add(String.valueOf(MIN_SONG_DURATION));
            }
        }
        // The reading loop below depends on this order: 0 id, 1 title, 2 artist, 3 album, 4 album
        // id, 5 artist id, 6 duration, 7 path, 8 date modified.
        String[] columns = {idColumn, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_MODIFIED};
        List<AudioSong> songs = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws; a null cursor is skipped
        // and an empty list is returned.
        try (Cursor cursor = resolver.query(uri, columns, where.toString(), args.toArray(new String[0]), sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                AudioSong song = new AudioSong();
                song.setId(cursor.getLong(0));
                song.setName(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                song.setAlbumId(cursor.getLong(4));
                song.setArtistId(cursor.getLong(5));
                song.setDuration(cursor.getLong(6));
                song.setUrl(cursor.getString(7));
                song.setLastEdit(cursor.getLong(8));
                songs.add(song);
            }
        }
        return songs;
    }

    private static List<Album> queryAlbums(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        List<Album> albums = new ArrayList<>();
        // Neither the music filter nor the duration filter applies to albums; the rows come in
        // ALBUM_ORDERBY order.
        try (Cursor cursor = resolver.query(uri, ALBUM_COLUMNS, selection, selectionArgs, Preferences.ALBUM_ORDERBY)) {
            while (cursor != null && cursor.moveToNext()) {
                Album album = new Album();
                album.setId(cursor.getLong(0));
                album.setName(cursor.getString(1));
                album.setArtist(cursor.getString(2));
                album.setKey(cursor.getString(3));
                albums.add(album);
            }
        }
        return albums;
    }
}
