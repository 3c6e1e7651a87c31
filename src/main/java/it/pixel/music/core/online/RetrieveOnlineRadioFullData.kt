/*
 * Loads a radio station's full data on the IO dispatcher and stores it back into the list at
 * position. Then, on the main thread, it posts a SET_MUSIC event with the list and position, but
 * only while the fragment is visible.
 */
package it.pixel.music.core.online

import androidx.fragment.app.Fragment

import it.pixel.events.ServiceOperationEvent
import it.pixel.music.model.audio.AudioRadio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class RetrieveOnlineRadioFullData {

    fun execute(fragment: Fragment, audioRadioList: MutableList<AudioRadio>, position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val station = MusicOnline.getFullStation(audioRadioList[position])
            // The caller's list is changed from the IO thread, so the update stays even when no
            // event is posted.
            audioRadioList[position] = station
            withContext(Dispatchers.Main) {
                if (fragment.isVisible) {
                    val event = ServiceOperationEvent()
                    event.songList = audioRadioList
                    event.position = position
                    event.operation = ServiceOperationEvent.SET_MUSIC
                    EventBus.getDefault().post(event)
                }
            }
        }

    }
}
