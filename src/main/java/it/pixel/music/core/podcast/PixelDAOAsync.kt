/*
 * Saves playlist entries to the database off the calling thread, inserting or replacing each entry
 * in its own transaction.
 */
package it.pixel.music.core.podcast

import it.pixel.music.model.persist.DaoSession
import it.pixel.music.model.persist.PlaylistAudio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PixelDAOAsync {
    @JvmStatic
    fun savePlaylist(daoSession: DaoSession, list: MutableList<PlaylistAudio>) {
        // Returns before any row is written.
        CoroutineScope(Dispatchers.IO).launch {
            list.forEach {
                daoSession.playlistAudioDao.insertOrReplaceInTx(it)
            }
        }
    }
}
