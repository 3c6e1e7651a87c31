/*
 * Drives the music service through the routes the app and the system use: ServiceOperationEvents
 * on EventBus, command intents, notification actions, media keys, audio focus, alarms and the
 * sleep timer. Helpers from PlaybackTest pace the steps (started after each change that should
 * begin a track, play to run clock time, end to finish a track), and each check reads info and
 * title. Tests that never call launch work on the service alone, and Host.restartService checks
 * what a new service instance gets back.
 */
package it.pixel.music.core.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.os.SystemClock
import android.view.KeyEvent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callInstanceMethod

class MusicPlayerServiceTest : PlaybackTest() {

    @Test
    fun aSongTappedInTheLibraryPlaysWithItsPositionFollowingTheClock() {
        val activity = launch()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        settle()
        // The songs list is the resumed child fragment holding a recycler_view; its third child is
        // expected to be Copper Moon, and the queue becomes all seven songs.
        val list = activity.screen!!.childFragmentManager.fragments.first { it.isResumed && it.view?.findViewById<RecyclerView>(R.id.recycler_view) != null }
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.getChildAt(2).performClick()
        started()
        assertEquals(listOf("Copper Moon", 7), listOf(title, info.playingQueue.size))
        val start = info.currentTime
        play(2000)
        // The window lets the position trail the clock after the start, but not run more than 100
        // ms past 2 s.
        assertTrue("2 s of clock played ${info.currentTime - start} ms", info.currentTime - start in 1000..2100)
    }

    @Test
    fun queueEventsChangeTheQueueAndWhatPlays() {
        launch()
        post(Op.SET_MUSIC, songs, 1)
        started()
        // NEXT_SONG inserts Static Sky right after the playing song, at index 2, and
        // ADD_MUSIC_TO_QUEUE appends Blue Hour, taking seven entries to nine.
        post(Op.NEXT_SONG, listOf(songs[6]))
        post(Op.ADD_MUSIC_TO_QUEUE, listOf(songs[0]))
        assertEquals(listOf("Copper Moon", "Static Sky", 9), listOf(title, info.playingQueue[2].title, info.playingQueue.size))
        // FORCE_NEXT_SONG inserts Low Gear at index 2 and plays it at once, so the queue holds
        // ten.
        post(Op.FORCE_NEXT_SONG, listOf(songs[4]))
        started()
        assertEquals(listOf("Low Gear", 2), listOf(title, info.currentIndex))
        // Removal goes by id, and Static Sky is in the queue twice, as its own entry and as the
        // NEXT_SONG copy, so ten entries drop to eight while Low Gear plays on.
        post(Op.REMOVE_ITEM_FROM_QUEUE, value = songs[6].id)
        assertEquals(listOf("Low Gear", 8), listOf(title, info.playingQueue.size))
        val renamed = AudioSong().apply { id = songs[1].id; name = "Copper Moon (live)"; url = songs[1].url }
        // REPLACE_ITEM_IN_QUEUE matches by id and renames Copper Moon's entry at index 1 in place.
        post(Op.REPLACE_ITEM_IN_QUEUE, listOf(renamed))
        assertEquals("Copper Moon (live)", info.playingQueue[1].title)
        info.playingQueue.removeAt(2) // the player's "delete" does this first
        // With the playing entry at index 2 removed, REMOVED_QUEUE_CHANGED plays what slid into
        // that slot, Iron Road.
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
        songs.forEach { post(Op.REMOVE_ITEM_FROM_QUEUE, value = it.id) }
        post(Op.ADD_MUSIC_TO_QUEUE, listOf(songs[3]))
        assertEquals("a song queued to an empty queue is shown", "Late Train", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aSongQueuedWhileShufflingIsReached() {
        launch()
        // SHUFFLE_MUSIC deals three songs and two more are appended; the start plus four CMDNEXT
        // commands must visit all five indexes.
        post(Op.SHUFFLE_MUSIC, songs.subList(0, 3))
        post(Op.ADD_MUSIC_TO_QUEUE, songs.subList(3, 5))
        val heard = mutableSetOf(info.currentIndex)
        repeat(4) { service.handleCommandIntent(Intent("CMDNEXT")); heard += info.currentIndex }
        assertEquals(setOf(0, 1, 2, 3, 4), heard)
    }

    @Test
    fun aTrackThatEndsGoesOnAsRepeatAndShuffleSay() {
        launch()
        fun command(name: String) = service.handleCommandIntent(Intent(name))
        post(Op.SET_MUSIC, songs.subList(0, 3), 1)
        started()
        end()
        assertEquals("Iron Road", title)
        end()
        assertFalse("the queue ended", info.isPlaying)
        // REPEAT_ACTION steps off, all, one and back to off, as the notes mark; CMDPAUSERESUME
        // starts playback again so an end can wrap to Blue Hour.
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
        // Under repeat one the same song restarts, and a position under 5 s shows it began again.
        assertTrue("replayed from the start", info.currentTime < 5000)
        command("REPEAT_ACTION") // off
        command("SHUFFLE_ACTION")
        // Shuffle comes on while Blue Hour plays, so two ends must reach the other two songs and
        // the third end must stop, with repeat off.
        val heard = mutableSetOf(title)
        repeat(2) { end(); started(); heard += title }
        assertEquals(setOf("Blue Hour", "Copper Moon", "Iron Road"), heard)
        end()
        assertFalse("each song was played once", info.isPlaying)
    }

    @Test
    fun thirtySecondsForwardAndBack() {
        post(Op.SET_MUSIC, songs, 2) // Iron Road, 40 s
        started()
        service.onStartCommand(Intent("FORWARD_30_ACTION"), 0, 1)
        play(100)
        assertTrue("at ${info.currentTime}", info.currentTime in 30_000..32_000)
        // Two 30 s replays from about 30 s would go below zero; the position must stop at the
        // start while the song keeps playing.
        service.onStartCommand(Intent("REPLAY_30_ACTION"), 0, 1)
        service.onStartCommand(Intent("REPLAY_30_ACTION"), 0, 1)
        play(100)
        assertTrue("at ${info.currentTime}", info.currentTime in 0..2_000)
        assertEquals(listOf("Iron Road", true), listOf(title, info.isPlaying))
    }

    private val notification get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    @Test
    fun theNotificationsButtonsReachTheService() {
        launch()
        post(Op.SET_MUSIC, songs, 0)
        started()
        // Each tap sends an action's PendingIntent, then delivers service intents and settles, so
        // its effect shows before the next check.
        fun tap(action: Int) { notification.actions[action].actionIntent.send(); deliverServiceIntents(); settle() }
        tap(3) // repeat, previous, play/pause, next, shuffle
        started()
        assertEquals("Copper Moon", title)
        // Previous from Copper Moon goes back to Blue Hour, and play/pause pauses it.
        tap(1)
        tap(2)
        assertEquals(listOf("Blue Hour", false), listOf(title, info.isPlaying))
        tap(2)
        tap(0)
        tap(4)
        assertEquals(listOf(true, PlaybackInfo.REPEAT, true), listOf(info.isPlaying, info.repeat, info.isShuffle))
        notification.deleteIntent.send() // swiped away: close
        deliverServiceIntents()
        assertEquals(listOf(false, true), listOf(info.isPlaying, shadowOf(service).isStoppedBySelf))
        songs.forEach { post(Op.REMOVE_ITEM_FROM_QUEUE, value = it.id) }
        settle()
        assertEquals("the empty queue's only button plays all shuffled", 1, notification.actions.size)
        tap(0)
        started()
        assertEquals(listOf(7, true), listOf(info.playingQueue.size, info.isShuffle))
    }

    @Test
    fun theServiceRecreatedResumesWhereItWasAndFillsAnEmptyQueueWithTheLibrary() {
        post(Op.SET_MUSIC, songs.subList(1, 5), 2)
        started()
        play(3000)
        service.handleCommandIntent(Intent("REPEAT_ACTION"))
        service.handleCommandIntent(Intent("SHUFFLE_ACTION"))
        val position = info.currentTime
        // The new service instance must come back with the old queue, index, repeat mode and
        // shuffle.
        Host.restartService()
        assertEquals(listOf("Copper Moon", "Iron Road", "Late Train", "Low Gear"), info.playingQueue.map { it.title })
        assertEquals(listOf(2, PlaybackInfo.REPEAT, true), listOf(info.currentIndex, info.repeat, info.isShuffle))
        service.handleCommandIntent(Intent("CMDPAUSERESUME"))
        started()
        assertTrue("at ${info.currentTime}, was at $position", info.currentTime >= position)
        songs.forEach { post(Op.REMOVE_ITEM_FROM_QUEUE, value = it.id) }
        // With the queue emptied, the new instance fills it with all seven library songs.
        Host.restartService()
        assertEquals(7, info.playingQueue.size)
    }

    @Test
    fun playedSongsAreCountedAndScrobbledWhileTheSettingIsOn() {
        post(Op.SET_MUSIC, songs, 0)
        started()
        service.handleCommandIntent(Intent("CMDNEXT"))
        started()
        service.handleCommandIntent(Intent("CMDPREVIOUS"))
        started()
        // CMDPREVIOUS went back to Blue Hour, so the last scrobble broadcast must name it.
        val scrobbles = shadowOf(app).broadcastIntents.filter { it.action == "com.adam.aslfms.notify.playstatechanged" }
        assertEquals(listOf(0, "Blue Hour", 36), scrobbles.last().let { listOf(it.getIntExtra("state", -1), it.getStringExtra("track"), it.getIntExtra("duration", -1)) })
        Host.restartService()
        // The song and its play count sit in private fields of each playedSongs entry and are read
        // by reflection; Blue Hour started twice and Copper Moon once, and the counts must survive
        // a restart.
        val counts = info.playedSongs.associate { ReflectionHelpers.getField<AudioSong>(it, "audioSong").title to ReflectionHelpers.getField<Int>(it, "counter") }
        assertEquals(mapOf("Blue Hour" to 2, "Copper Moon" to 1), counts)
        // SCROBBLE_LASTFM is shared, so finally sets it back; while it is off, a song that starts
        // sends no scrobble.
        Preferences.SCROBBLE_LASTFM = false
        try {
            shadowOf(app).clearBroadcastIntents()
            service.handleCommandIntent(Intent("CMDPAUSERESUME"))
            started()
            assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.adam.aslfms.notify.playstatechanged" })
        } finally {
            Preferences.SCROBBLE_LASTFM = true
        }
    }

    @Test
    fun mediaKeysAndTheHeadsetReachTheService() {
        launch()
        post(Op.SET_MUSIC, songs, 0)
        started()
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT)
        settle()
        started()
        assertEquals("Copper Moon", title)
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK, 10_000)
        settle()
        assertFalse("one click pauses", info.isPlaying)
        // The presses at 20_000 and 20_300 are expected to join into one double click, while the
        // one at 10_000 stands alone.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK, 20_000)
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK, 20_300)
        settle()
        started()
        assertEquals("a double click goes on to the next song", "Iron Road", title)
        callInstanceMethod<Any>(service.mediaSession.mediaSession, "dispatchPrevious", from(RemoteUserInfo::class.java, RemoteUserInfo("android", 1, 1000)))
        settle()
        started()
        assertEquals("Copper Moon", title)
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY, 30_000)
        settle()
        assertTrue("play leaves a playing song playing", info.isPlaying)
    }

    @Test
    fun aSongStartedBeforeItWasReadyAndPausedByTheLossOfAudioFocusReadsAsPaused() {
        post(Op.SET_MUSIC, songs, 0)
        started()
        // The listener from the last audio focus request gets the loss; after 100 ms of play
        // isPlaying must still be false.
        shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        play(100)
        assertFalse(info.isPlaying)
    }

    @Test
    fun theSleepTimerPausesAndTheIdleServiceStops() {
        val activity = launch()
        post(Op.SET_MUSIC, songs, 0)
        started()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(120_000L, alarm.interval)
        alarm.operation!!.send()
        deliverServiceIntents()
        assertFalse("a playing service stays", shadowOf(service).isStoppedBySelf)
        ActivityHelper.initSleepTimer(activity)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText("1")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        val set = SystemClock.uptimeMillis()
        // Playback runs in 200 ms steps until 59 s after the timer was set and must still be
        // going; three more seconds cross the minute.
        while (SystemClock.uptimeMillis() < set + 59_000) play(200, step = 200)
        assertTrue(info.isPlaying)
        play(3_000)
        assertFalse("paused after a minute", info.isPlaying)
        // Fired again with playback paused, the alarm makes the service stop itself.
        alarm.operation!!.send()
        deliverServiceIntents()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
