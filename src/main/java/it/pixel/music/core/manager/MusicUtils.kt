/*
 * Gathers the app's operations on local audio: deleting tracks, setting a ringtone, reading and
 * writing tags in the file through jaudiotagger, editing MediaStore rows, scraping lyrics from web
 * pages, asking for media rescans and mapping between AudioSong and QueueItem. On Android R and
 * later, delete and rename need user consent, so they build a MediaStore request and launch it on
 * activity launchers obtained through Utils.getActivity. The follow-up work is stored on that same
 * activity (deleteFn or editFn) before launching. On older versions the same work is done at once,
 * through the content provider and the file system. The tag helpers all read the file, create a
 * tag when it has none and write the change back into the file.
 */
package it.pixel.music.core.manager

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.activity.result.IntentSenderRequest
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.music.model.audio.AudioSong
import it.pixel.music.model.persist.QueueItem
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.dialog.RenameTrackDialog
import it.pixel.utils.library.Utils

import java.io.File
import java.io.IOException
import java.util.Locale

import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.exceptions.CannotReadException
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag
import org.jaudiotagger.tag.id3.ID3v22Tag
import org.jaudiotagger.tag.id3.ID3v24Tag
import org.jaudiotagger.tag.images.ArtworkFactory
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object MusicUtils {
    /**
     * Log tag passed to every Log call here; getMetadataTrack declares a local Tag variable with
     * the same name, which hides it inside that method.
     */
    const val tag = "MusicUtils"

    /**
     * On R and later, fn is only stored on the activity and not called here; below R the row and
     * the file are deleted, the library reloads if nothing failed, and then fn is called.
     */
    fun deleteTracks(context: Context, idToDelete: Long, fn: () -> Unit) {

        val cols = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.ALBUM_ID
        )
        // Scoped storage on R and later needs user consent to remove media the app may not own,
        // which createDeleteRequest asks for through a system dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                idToDelete
            )
            val trashRequest = MediaStore.createDeleteRequest(
                context.contentResolver,
                listOf(trackUri)
            )
            try {
                // fn is assigned before the launch; if getActivity or the launch throws, the error
                // is only logged and fn is never run.
                Utils.getActivity(context).deleteFn = fn
                Utils.getActivity(context).deleteResult.launch(IntentSenderRequest.Builder(trashRequest.intentSender).build())
            } catch (e: Exception)  {
                Log.e(tag, "error during deleteTracks", e)
            }
        } else {
            // Builds a clause such as "_id IN (42)" for idToDelete = 42; the id is a Long, so only
            // digits enter the SQL text.
            val where = StringBuilder()
            where.append(MediaStore.Audio.Media._ID + " IN (")
            where.append(idToDelete)
            where.append(")")
            // The query is made before the delete so that column index 1 of cols (DATA) can give
            // the file path to remove from disk.
            val c = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                cols, where.toString(), null, null
            )
            // Stays true when the cursor is null, so the reload and fn still run even though no
            // row or file was touched.
            var deletedAll = true
            if (c != null) {
                val deleted = context.contentResolver.delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    where.toString(),
                    null
                )
                // The provider row count is only logged; it has no effect on deletedAll.
                Log.d(tag, "removed rows: $deleted")
                c.moveToFirst()
                while (!c.isAfterLast) {

                    val name: String? = c.getString(1)


                    // Rows without a DATA path are skipped and do not count as failures.
                    if (name == null) {
                        c.moveToNext()
                        continue
                    }
                    val f = File(name)
                    try {
                        // If delete returns false, the file is only queued for removal when the
                        // process exits; only a SecurityException marks the delete as failed.
                        if (!f.delete()) {
                            f.deleteOnExit()
                        }
                    } catch (ex: SecurityException) {
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        deletedAll = false
                    }
                    c.moveToNext()
                }
                c.close()
                if (!deletedAll) {
                    Toast.makeText(context, R.string.file_deleted_failure, Toast.LENGTH_LONG)
                        .show()
                }
            }
            // Assumes the context is a PixelMainActivity; any other Context throws
            // ClassCastException here.
            if (deletedAll) {
                (context as PixelMainActivity).reloadAllMusicInFragment()
            }

            // Runs whether or not every file was removed, so callers must not treat it as a sign
            // of success.
            fn()
        }
    }

    /**
     * Marks the row with IS_RINGTONE; errors are only logged, so setRingtone goes on to set the
     * ringtone anyway.
     */
    private fun setRingtoneInMediaStore(id: Long, context: Context) {
        try {
            val uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                id
            )
            val cr = context.contentResolver
            // Set the flag in the database to mark this as a ringtone
            val values = ContentValues(1)
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            cr.update(uri, values, null, null)
        } catch (ex: Exception)  {
            Log.e(tag, "error setting ringtone in mediatore: $ex")
        }
    }

    /**
     * Does nothing unless storage permission is granted; it flags the row, then either sets the
     * default ringtone or sends the user to grant the settings write, after which the user has to
     * try again.
     */
    fun setRingtone(id: Long, context: Context, title: String?) {
        if(Utils.isStoragePermissionGranted(context)) {
            val ringtoneUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                id
            )
            try {
                setRingtoneInMediaStore(id, context)

                // From M on, writing system settings is a special permission checked with
                // Settings.System.canWrite; earlier versions use an ordinary permission check.
                val res = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.canWrite(context)
                } else {
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_SETTINGS
                    ) == PackageManager.PERMISSION_GRANTED
                }

                if (res) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        context,
                        RingtoneManager.TYPE_RINGTONE,
                        ringtoneUri
                    )
                    Toast.makeText(
                        context,
                        context.getString(R.string.set_ringtone_success, title),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // From M on, opens the write-settings page for this package; below M, context
                    // must be an Activity for the permission request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:" + context.packageName)
                        context.startActivity(intent)
                    } else {
                        ActivityCompat.requestPermissions(
                            (context as Activity),
                            arrayOf(Manifest.permission.WRITE_SETTINGS),
                            965
                        )
                    }
                    Toast.makeText(
                        context,
                        R.string.grant_permission_set_ringtone,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (ex: UnsupportedOperationException) {
            }
        }
    }

    /**
     * Returns the file's tag, or a new ID3v22Tag attached in memory (not saved) when the file has
     * none; returns null when the file cannot be read or pathData is null, since the !! throws and
     * that exception is recorded.
     */
    @JvmStatic
    fun getMetadataTrack(pathData: String?): Tag? {
        var tag: Tag? = null
        try {
            val audioFile = AudioFileIO.read(File(pathData!!))
            tag = audioFile.tag
            if(tag == null) {
                audioFile.tag = ID3v22Tag()
                tag = audioFile.tag
            }
        } catch (cre: CannotReadException) {
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return tag
    }

    /**
     * Any failure, including a null path or a file with no tag, gives null instead of an
     * exception.
     */
    fun getEmbeddedLyrics(pathData: String?): String? {
        return try {
            AudioFileIO.read(File(pathData!!)).tag.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Adds an ID3v24Tag when the file has none and commits the lyrics to the file; returns false
     * on any exception, including a null path.
     */
    fun setEmbeddedLyrics(pathData: String?, lyrics: String?): Boolean {
        return try {
            val audioFile = AudioFileIO.read(File(pathData!!))
            val tag = audioFile.tag ?: run {
                val newTag = ID3v24Tag()
                audioFile.tag = newTag
                newTag
            }
            tag.setField(FieldKey.LYRICS, lyrics)
            audioFile.commit()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Changes only the MediaStore row, not the tags in the file; it returns true even when no row
     * matched, and false only when an exception is thrown.
     */
    @JvmStatic
    fun renameSongInMediaStore(context: Context, id: Long, artist: String, album: String, track: String?): Boolean {

        return try {
            val resolver: ContentResolver = context.contentResolver
            val uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                id
            )
            val values = ContentValues()
            // On Q and later, the row is marked pending in a separate update, and the same
            // ContentValues is reused so that the final update clears IS_PENDING together with the
            // new fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // set IS_PENDING to 1 and then back to 0 with the new values
                values.put(MediaStore.Audio.Media.IS_PENDING, 1)
                resolver.update(uri, values, null, null)
                values.clear()
                values.put(MediaStore.Audio.Media.IS_PENDING, 0)
            }

            //in seconds
            val currentTime = System.currentTimeMillis() / 1000
            // Divided by 1000 because DATE_MODIFIED is in seconds: 5999 ms gives 5.
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, currentTime)
            values.put(MediaStore.Audio.Media.ARTIST, artist)
            values.put(MediaStore.Audio.Media.ALBUM, album)
            values.put(MediaStore.Audio.Media.TITLE, track)
            val c = resolver.update(uri, values, null, null)
            Log.d(tag, "updated rows are 0: $c")
            true
        } catch (ex: Throwable) {
            Log.d(tag, "error doing updating song: $ex")
            false
        }
    }

    /**
     * Always returns true; on R and later the RenameTrackDialog is only built inside editFn, after
     * a write request is launched, while earlier versions build it at once with a null uri.
     */
    @JvmStatic
    fun rename(context: Context, song: AudioSong) :Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                song.id
            )
            val editInfoRequest = MediaStore.createWriteRequest(
                context.contentResolver,
                listOf(uri)
            )
            try {
                Utils.getActivity(context).editFn = {
                    RenameTrackDialog(context, song, uri)
                }
                Utils.getActivity(context).editResult.launch(IntentSenderRequest.Builder(editInfoRequest.intentSender).build())

            } catch (e: Exception)  {
                Log.e(tag, "error during deleteTracks", e)
            }
        } else {
            RenameTrackDialog(context, song, null)
        }

        return true
    }

    /**
     * Writes into the audio file's own tag, adding an ID3v24Tag if it has none; null or empty
     * values leave the matching field unchanged, and any Throwable gives false.
     */
    @JvmStatic
    fun renameTrackInDatabase(file: File?, artist: String?, album: String?, track: String?): Boolean {
        if(file == null) return false
        try {
            val audio = AudioFileIO.read(file)
            var tag= audio.tag
            if(tag == null) {
                tag = ID3v24Tag()
                audio.tag = tag
            }
            if (!TextUtils.isEmpty(artist)) {
                tag.setField(FieldKey.ARTIST, artist)
            }

            if (!TextUtils.isEmpty(album)) {
                tag.setField(FieldKey.ALBUM, album)
            }

            if (!TextUtils.isEmpty(track)) {
                tag.setField(FieldKey.TITLE, track)
            }
            AudioFileIO.write(audio)
        } catch (e: Throwable) {
            return false
        }
        return true
    }

    /**
     * Embeds the image file as artwork in the audio file's tag; null arguments, a file with no tag
     * or any read or write error leave the result false.
     */
    fun setArtworkAlbumInDatabase(pathdata: String?, imgArtwork: String?): Boolean {

        var res = false
        if (pathdata != null && imgArtwork != null) {
            try {
                val audio = AudioFileIO.read(File(pathdata))
                val tag = audio.tag
                val artwork = ArtworkFactory.createArtworkFromFile(File(imgArtwork))
                tag.setField(artwork)
                audio.commit()
                res = true
            } catch (e: Exception) {
                res = false
            }

        }
        return res
    }

    /**
     * Example: band "Foo Fighters" and title "My Hero" give LYRICS_URL +
     * "foo-fighters/my-hero-lyrics/" for service 0, and LYRICS_WIKIA_URL + "foo_fighters:my_hero"
     * for service 1.
     */
    @Throws(IOException::class)
    fun getSongLyrics(band: String, songTitle: String, lyricsService: Int): String? {

        var url: String?
        var selector: String?
        when (lyricsService) {
            0 //songlyrics.com
            -> {
                url = Preferences.LYRICS_URL + band.replace(" ", "-")
                    .lowercase(Locale.getDefault()) + "/" + songTitle.replace(" ", "-")
                    .lowercase(Locale.getDefault()) + "-lyrics/"
                selector = "p.songLyricsV14"
            }

            1 //wikia
            -> {
                url = Preferences.LYRICS_WIKIA_URL + band.replace(" ", "_")
                    .lowercase(Locale.getDefault()) + ":" + songTitle.replace(" ", "_")
                    .lowercase(Locale.getDefault())
                selector = "div.lyricbox"
            }

            else
            -> {
                // Any other service value leaves url null, so the url!! below throws
                // NullPointerException instead of returning null.
                url = null
                selector = null
            }
        }

        // Network and HTTP errors from get() propagate as IOException, as the @Throws declares.
        val document =
            Jsoup.connect(url!!).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .referrer("http://www.google.com").get()

        // Returns null when the page has no element matching the selector.
        if (document.select(selector!!).isEmpty()) {
            return null
        }

        var lyric = ""
        // Only the first matching element is read; its text nodes are joined in order, so an
        // element with no text gives an empty string.
        for (childElement in document.select(selector)[0].childNodes()) {
            if (childElement is TextNode) {
                lyric += childElement.wholeText
            } else if (childElement is Element && lyricsService == 1) {
                if (childElement.toString() == "<br>") {
                    lyric += "\n"
                }
            }

        }

        return lyric
    }

    /**
     * Resets the application's data before the try, so an error there escapes; then it sends scan
     * broadcasts for the external storage root and fixed mount paths, and returns false only if a
     * broadcast throws.
     */
    fun rescan(path: String?, context: Context): Boolean {
        (context.applicationContext as PixelApplication).resetData()
        try {
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())
                )
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///Removable"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///Removable/SD"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///Removable/MicroSD"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///mnt/Removable/MicroSD"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///mnt"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///storage"))
            )
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file:///Removable"))
            )
            // With a null path the last intent carries no data URI.
            val scanFileIntent =
                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            if (path != null) {
                scanFileIntent.setData(Uri.fromFile(File(path)))
            }
            context.sendBroadcast(scanFileIntent)
            return true
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * Copies the shared fields one by one, mapping name to title and artist to author, and fixes
     * audioType at 11.
     */
    @JvmStatic
    fun convertAudioSong(audioSong: AudioSong): QueueItem {
        val queueItem = QueueItem()

        queueItem.audioType = 11
        queueItem.id = audioSong.id
        queueItem.duration = audioSong.duration
        queueItem.url = audioSong.url
        queueItem.artistId = audioSong.artistId
        queueItem.title = audioSong.name
        queueItem.author = audioSong.artist
        queueItem.album = audioSong.album
        queueItem.albumId = audioSong.albumId
        queueItem.lastEdit = audioSong.lastEdit

        return queueItem
    }

    /**
     * Reverse of convertAudioSong; audioType has no field in AudioSong and is not copied.
     */
    @JvmStatic
    fun convertQueueItem(queueItem: QueueItem): AudioSong {
        val song = AudioSong()
        song.id = queueItem.id
        song.duration = queueItem.duration
        song.url = queueItem.url
        song.artistId = queueItem.artistId
        song.name = queueItem.title
        song.artist = queueItem.author
        song.album = queueItem.album
        song.albumId = queueItem.albumId
        song.lastEdit = queueItem.lastEdit
        return song
    }
}
