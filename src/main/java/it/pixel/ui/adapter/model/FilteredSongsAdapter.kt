/*
 * Narrows a song list to entries whose name, album or artist contains the typed text, ignoring
 * case. The full list is copied once at construction, and every query scans that copy, so each
 * filter starts from all songs rather than from the last result. publishResults swaps the
 * displayed songsList and redraws it. Starting a song posts the whole displayed list as a sticky
 * event and goes back.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable

import androidx.appcompat.app.AppCompatActivity

import it.pixel.events.SetMusicEventSticky
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.AudioSong

import org.greenrobot.eventbus.EventBus

class FilteredSongsAdapter(audioSongList: List<AudioSong>?, context: Context?, playbackInfo: PlaybackInfo?) : SongsAdapter(
    audioSongList,
    context!!, false, false, true, playbackInfo
), Filterable {
    /**
     * A null list passed to the constructor throws when it is copied.
     */
    private val originalAudioSongList: MutableList<AudioSong> = ArrayList()

    init {
        originalAudioSongList.addAll(audioSongList!!)
    }

    /**
     * An empty field never matches. For example, "bea" matches "The Beatles" because both sides
     * are lowercased.
     */
    private fun checkValue(value: String, toCheck: String): Boolean {
        return if (!TextUtils.isEmpty(value)) {
            value.lowercase().contains(toCheck.lowercase())
        } else {
            false
        }
    }

    override fun startSong(audioSong: AudioSong, index: Int) {
        // index is a position in the filtered list, and the whole filtered list is what gets sent.
        val event = SetMusicEventSticky(songsList, index)
        EventBus.getDefault().postSticky(event)
        (context as AppCompatActivity).onBackPressed()
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                val tempList: MutableList<AudioSong> = ArrayList()
                // Matches the constraint against song name, album and artist
                if (!TextUtils.isEmpty(constraint)) {
                    if (originalAudioSongList.isNotEmpty()) {
                        for (audioSong in originalAudioSongList) {
                            // A song is kept if any one of the three fields matches. The kept
                            // songs stay in their original order.
                            if (checkValue(audioSong.name, constraint.toString()) ||
                                checkValue(audioSong.album, constraint.toString()) ||
                                checkValue(audioSong.artist, constraint.toString())
                            ) {
                                tempList.add(audioSong)
                            }
                        }
                        filterResults.values = tempList

                    } else {
                        // An empty query, or an empty source list, yields the original list
                        // instance itself instead of a copy.
                        filterResults.values = originalAudioSongList
                    }
                } else {
                    filterResults.values = originalAudioSongList
                }


                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence,
                results: FilterResults
            ) {
                if (results.values != null) {
                    // Both possible values are ArrayLists, so this cast holds. With an empty
                    // query, songsList shares the original list's instance.
                    songsList = results.values as ArrayList<AudioSong>
                }
                notifyDataSetChanged()
            }

        }
    }


}
