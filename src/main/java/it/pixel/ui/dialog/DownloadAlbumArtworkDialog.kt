/*
 * Looks up album artwork online for a song's artist and album, stores it, and tells the player
 * about the change. showDialog lets the user edit the search terms before confirming, while
 * downloadArtworkSilently uses the song's own tags. Both paths go through downloadImageArtwork,
 * which runs downloadArtwork on an IO coroutine and then hands the outcome to postExecute on the
 * main thread. The showUi flag decides whether toasts are shown. downloadArtwork fetches the
 * image, writes it to the database and updates album references. If that does not succeed, it
 * stores the song's existing imageUrl for the album instead.
 */
package it.pixel.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.R
import it.pixel.events.MusicMetaEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.AudioSong
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import it.pixel.utils.utility.ImageFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Shared dialog to download album artwork and store it in the database
 */
object DownloadAlbumArtworkDialog {
    @JvmStatic
    fun showDialog(context: Context?, song: AudioSong, height: Int, width: Int) {
        // The dialog is built rather than shown at once, so its edit fields can be styled and
        // prefilled before display.
        val dialog = Utils.buildMaterialDialog(context)
            .title(R.string.download_artwork)
            .customView(R.layout.dialog_download, true)
            .positiveText(android.R.string.ok)
            .theme(if (Preferences.CURRENT_THEME == Parameters.THEME_LIGHT) Theme.LIGHT else Theme.DARK)
            .widgetColor(SkinLibrary.getPrimaryColor(context))
            .negativeText(android.R.string.cancel)
            .onPositive { dialog1: MaterialDialog, _: DialogAction ->
                val inputArtist = dialog1.view!!.findViewById<View>(R.id.edit_artist) as AppCompatEditText
                val inputAlbum = dialog1.view!!.findViewById<View>(R.id.edit_album) as AppCompatEditText
                val artistDownload = inputArtist.text.toString()
                val albumDownload = inputAlbum.text.toString()

                downloadImageArtwork(
                    song,
                    context,
                    artistDownload,
                    albumDownload,
                    height,
                    width, true
                )
            }
            .build()

        // customView is inflated during build, so the view already exists here.
        val editTextArtist = (dialog.view!!.findViewById<View>(R.id.edit_artist) as AppCompatEditText)
        val editTextAlbum = (dialog.view!!.findViewById<View>(R.id.edit_album) as AppCompatEditText)
        SkinLibrary.skinEditText(editTextArtist, context)
        SkinLibrary.skinEditText(editTextAlbum, context)
        // The fields start with the song's current artist and album tags.
        editTextArtist.setText(song.artist)
        editTextAlbum.setText(song.album)

        dialog.show()

        // The rounded background is applied only when the dialog has a window.
        val window = dialog.window
        if (window != null) window.setBackgroundDrawable(
            ContextCompat.getDrawable(dialog.context, R.drawable.dialog_background_corner)
        )
    }

    fun downloadArtworkSilently(context: Context?, audioSong: AudioSong, height: Int, width: Int) {
        try {
            // Songs missing either tag are skipped silently. Exceptions thrown here are recorded
            // to Crashlytics instead of propagating.
            if (audioSong.artist != null && audioSong.album != null) {
                val artistDownload = audioSong.artist
                val albumDownload = audioSong.album
                downloadImageArtwork(
                    audioSong,
                    context,
                    artistDownload,
                    albumDownload,
                    height,
                    width,
                    false
                )
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun downloadImageArtwork(
        song: AudioSong,
        context: Context?,
        artistDownload: String,
        albumDownload: String,
        height: Int,
        width: Int,
        showUi: Boolean
    ) {
        // Network and database work runs on IO. Only the toast and event posting in postExecute
        // move to the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val success = downloadArtwork(
                song,
                context,
                artistDownload,
                albumDownload,
                height,
                width
            )
            withContext(Dispatchers.Main) {
                postExecute(context, song, showUi, success)
            }
        }
    }

    internal fun downloadArtwork(
        song: AudioSong,
        context: Context?,
        artistDownload: String,
        albumDownload: String,
        height: Int,
        width: Int
    ): Boolean {
        // This stays false unless the database write returns a non-empty value.
        var mSuccess = false
        val path = song.url
        val link = ImageFetcher.albumImageFetcher(artistDownload, albumDownload)
        var mResult: Bitmap? = null
        // With no link, or an empty image URL, mResult stays null. writeArtworkInDatabase is still
        // called with that null bitmap, and its return decides success.
        if (link != null) {
            val url = ImageFetcher.getImageLink(link)
            if (url != null && url.isNotEmpty()) {
                mResult = ImageFetcher.getImageFromUrl(url, context, height, width)
            }
        }
        try {
            val writeArtworkInDatabase =
                ImageFetcher.writeArtworkInDatabase(context, song.albumId, song.album, mResult)
            // The value returned by the write is also what gets stored against the song's path and
            // the album references below.
            mSuccess = Utils.isNotEmpty(writeArtworkInDatabase)
            MusicUtils.setArtworkAlbumInDatabase(
                path,
                writeArtworkInDatabase
            )
            ImageFetcher.updateArtworkReferences(
                song.albumId,
                context?.contentResolver,
                writeArtworkInDatabase
            )
        } catch (ex: Exception) {
            // If the exception comes after mSuccess was set to true, it stays true and the
            // fallback below is skipped.
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        if (!mSuccess) {
            // Fallback: the album keeps the song's existing imageUrl as its image.
            PixelDAO.saveAlbumImage(
                context,
                song.albumId,
                song.imageUrl
            )
        }
        return mSuccess
    }

    /**
     * Used only from postExecute, which runs on the main thread.
     */
    private fun showToast(context: Context?, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    internal fun postExecute(
        context: Context?,
        song: AudioSong,
        showUi: Boolean,
        savedOnDatabase: Boolean
    ) {
        // Reloads the song by id and posts it as REPLACE_ITEM_IN_QUEUE, then flags changed metadata for
        // listeners. Toasts appear only for the interactive dialog.
        if (savedOnDatabase) {
            try {
                // The song is reloaded by id so the queue receives the copy carrying the new
                // artwork. It is wrapped in a one-element list for the event.
                val songs = MusicLoader.getSongsById(context, song.id)
                val event = ServiceOperationEvent()
                event.operation = ServiceOperationEvent.REPLACE_ITEM_IN_QUEUE
                event.setSongList(listOf(songs))
                EventBus.getDefault().post(event)
                val metaEvent = MusicMetaEvent()
                metaEvent.setChangedMeta(true)
                EventBus.getDefault().post(metaEvent)
                if (showUi) showToast(context, R.string.artwork_updated)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            // A failed download is reported only on the interactive path. The silent path gives no
            // feedback.
            if (showUi) showToast(context, R.string.artwork_download_failure)
        }
    }
}
