/*
 * Lets the user add the song items from a list of audio to an existing playlist or to a new one.
 * The first picker entry opens a name prompt, and every other entry maps back to a stored
 * playlist. Both paths end in addTracks. It writes the tracks on an IO coroutine and then posts a
 * RELOAD_PLAYLIST event on the main thread, so listeners refresh after the write is done.
 */
package it.pixel.ui.dialog

import android.content.Context
import android.text.InputType
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import it.pixel.R
import it.pixel.events.MessageEvent
import it.pixel.music.core.manager.PlaylistManager
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioSong
import it.pixel.utils.library.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object CreatePlaylistDialog {
    @JvmStatic
    fun show(context: Context, audioList: List<Audio?>) {
        // Only AudioSong entries are kept. Other Audio types and nulls are dropped, so [song,
        // podcast, null] yields one song.
        val songsList: MutableList<AudioSong> = ArrayList()
        for (audio in audioList) {
            if (audio is AudioSong) {
                songsList.add(audio)
            }
        }
        // When no songs remain, no dialog is shown and nothing happens.
        if (songsList.isNotEmpty()) {
            val playlists = PixelDAO.getPlaylists(context)
            val playlistsString = ArrayList<String>()
            // Index 0 is reserved for the new-playlist entry, so each stored playlist sits one
            // position later than in the playlists list.
            playlistsString.add(context.getString(R.string.new_playlist))
            for (index in playlists.indices) {
                playlistsString.add(playlists[index].name)
            }
            val builder = Utils.buildMaterialDialog(context)
                .title(R.string.playlists)
                .items(playlistsString)
                .itemsCallback { _, _, which, _ ->
                    if (which == 0) {
                        createPlaylistAlert(context, songsList, playlistsString)
                    } else {
                        // The picker index is shifted back by one. For example, which = 2 selects
                        // playlists[1].
                        val playlistId = playlists[which - 1].id
                        addTracks(context, playlistId, songsList)
                    }
                }
            Utils.show(builder)
        }
    }

    private fun addTracks(context: Context, playlistId: Long, songs: List<AudioSong>) {
        // Each call starts a new scope on the IO dispatcher, so the database write runs off the
        // main thread and is not tied to the dialog.
        CoroutineScope(Dispatchers.IO).launch {
            PlaylistManager.addTracksToPlaylist(songs, playlistId, context)
            withContext(Dispatchers.Main) {
                // This is posted only after addTracksToPlaylist returns, so receivers reload with
                // the new tracks.
                EventBus.getDefault().post(MessageEvent("RELOAD_PLAYLIST"))
            }
        }
    }

    private fun createPlaylistAlert(
        context: Context,
        audioSongsList: List<AudioSong>,
        playlistNames: List<String>
    ) {
        val builder = Utils.buildMaterialDialog(context)
            .title(R.string.new_playlist)
            .content(R.string.new_playlist_message)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .positiveText(android.R.string.ok)
            .negativeText(android.R.string.cancel)
            .input(null, null) { _: MaterialDialog, input: CharSequence ->
                val playlistName = input.toString()
                val favorites = context.getString(R.string.favorites)
                // Exact, case-sensitive match. It rejects names already listed, including the
                // new-playlist label itself, as well as empty input and the favorites label.
                if (!(playlistNames.contains(playlistName) || playlistName.isEmpty() || playlistName == favorites)) {
                    val idReturned = PlaylistManager.createPlaylist(context, playlistName)
                    // A return of -1 means the playlist was not created, so no tracks are added.
                    if (idReturned != -1L) {
                        addTracks(context, idReturned, audioSongsList)
                    } else {
                        Toast.makeText(context, R.string.playlist_create_failure, Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    // Duplicate, empty and reserved names all get the same toast.
                    Toast.makeText(context, R.string.playlist_already_exists, Toast.LENGTH_LONG)
                        .show()
                }
            }
        Utils.show(builder)
    }
}
