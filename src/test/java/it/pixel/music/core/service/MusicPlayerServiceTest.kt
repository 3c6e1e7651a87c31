package it.pixel.music.core.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import it.pixel.R
import it.pixel.events.ServiceOperationEvent as Op
import it.pixel.events.SetMusicEventSticky
import it.pixel.host.Host
import it.pixel.music.configuration.Preferences
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.utils.ActivityHelper
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MusicPlayerServiceTest : PlaybackTest() {

    @Test
    fun aSongTappedInTheLibraryPlaysWithItsPositionFollowingTheClock() {
        val activity = launch()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        settle()
        val list = activity.screen!!.childFragmentManager.fragments.first { it.isResumed && it.view?.findViewById<RecyclerView>(R.id.recycler_view) != null }
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.getChildAt(2).performClick()
        started()
        assertEquals(listOf("Copper Moon", 7), listOf(title, info.playingQueue.size))
        val start = info.currentTime
        play(2000)
        assertTrue("2 s of clock played ${info.currentTime - start} ms", info.currentTime - start in 1000..2100)
    }

    @Test
    fun queueEventsChangeTheQueueAndWhatPlays() {
        launch()
        post(Op.SET_MUSIC, songs, 1)
        started()
        post(Op.NEXT_SONG, listOf(songs[6]))
        post(Op.ADD_MUSIC_TO_QUEUE, listOf(songs[0]))
        assertEquals(listOf("Copper Moon", "Static Sky", 9), listOf(title, info.playingQueue[2].title, info.playingQueue.size))
        post(Op.FORCE_NEXT_SONG, listOf(songs[4]))
        started()
        assertEquals(listOf("Low Gear", 2), listOf(title, info.currentIndex))
        post(Op.REMOVE_ITEM_FROM_QUEUE, value = songs[6].id)
        assertEquals(listOf("Low Gear", 8), listOf(title, info.playingQueue.size))
        val renamed = AudioSong().apply { id = songs[1].id; name = "Copper Moon (live)"; url = songs[1].url }
        post(Op.REPLACE_ITEM_IN_QUEUE, listOf(renamed))
        assertEquals("Copper Moon (live)", info.playingQueue[1].title)
        info.playingQueue.removeAt(2) // the player's "delete" does this first
        post(Op.REMOVED_QUEUE_CHANGED, position = 2)
        started()
        assertEquals(listOf("Iron Road", 2), listOf(title, info.currentIndex))
        post(Op.INDEX_CHANGED, position = 0)
        started()
        assertEquals("Blue Hour", title)
        EventBus.getDefault().postSticky(SetMusicEventSticky(songs.subList(2, 4), 1))
        started()
        assertEquals(listOf("Late Train", 2), listOf(title, info.playingQueue.size))
        ActivityHelper.shuffleAllSongs(songs)
        started()
        assertEquals(listOf(true, 7), listOf(info.isShuffle, info.playingQueue.size))
    }

    @Test
    fun aSongQueuedWhileShufflingIsReached() {
        launch()
        post(Op.SHUFFLE_MUSIC, songs.subList(0, 3))
        post(Op.ADD_MUSIC_TO_QUEUE, songs.subList(3, 5))
        val heard = mutableSetOf(info.currentIndex)
        repeat(4) { service.handleCommandIntent(android.content.Intent("CMDNEXT")); heard += info.currentIndex }
        assertEquals(setOf(0, 1, 2, 3, 4), heard)
    }

    @Test
    fun aTrackThatEndsGoesOnAsRepeatAndShuffleSay() {
        launch()
        fun command(name: String) = service.handleCommandIntent(android.content.Intent(name))
        post(Op.SET_MUSIC, songs.subList(0, 3), 1)
        started()
        end()
        assertEquals("Iron Road", title)
        end()
        assertFalse("the queue ended", info.isPlaying)
        command("REPEAT_ACTION") // all
        command("CMDPAUSERESUME")
        started()
        end()
        started()
        assertEquals("Blue Hour", title)
        command("REPEAT_ACTION") // one
        end()
        started()
        assertEquals("Blue Hour", title)
        assertTrue("replayed from the start", info.currentTime < 5000)
        command("REPEAT_ACTION") // off
        command("SHUFFLE_ACTION")
        val heard = mutableSetOf(title)
        repeat(2) { end(); started(); heard += title }
        assertEquals(setOf("Blue Hour", "Copper Moon", "Iron Road"), heard)
        end()
        assertFalse("each song was played once", info.isPlaying)
    }
}
