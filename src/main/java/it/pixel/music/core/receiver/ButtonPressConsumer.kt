/*
 * Turns media-button intents into command broadcasts to the player service and into event-bus
 * posts. Only the first key-down of a press acts. Stop, next and previous each send one command.
 * The play and pause keys send a pause-resume toggle and also update a press counter that is kept
 * across calls, so two quick presses send an extra skip to the next track.
 */
package it.pixel.music.core.receiver

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import it.pixel.events.MusicMetaEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.service.MusicPlayerService
import org.greenrobot.eventbus.EventBus

object ButtonPressConsumer {
    /**
     * Largest gap, in milliseconds of key event time, between two presses that still counts them
     * as a double press.
     */
    private const val DOUBLE_CLICK_OFFSET = 400
    /**
     * These values live in the singleton and persist between calls. Only the play and pause keys
     * read or change them.
     */
    private var keyDownEventCounter: Int = 0
    private var lastClickTime: Long = 0

    fun consumeMediaAction(context: Context, intent: Intent) {
        val intentAction = intent.action
        if (Intent.ACTION_MEDIA_BUTTON != intentAction ||
                !Preferences.MEDIA_BUTTON_ENABLED) {
            return
        }

        val keyIntent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        val msgEvent = MusicMetaEvent()
        msgEvent.changedMeta = false

        val keyAction = keyIntent.action
        val keyCode = keyIntent.keyCode
        var guiAction = false
        // Only the first key-down acts, so one physical press sends one command, however long it
        // is held.
        if (keyAction == KeyEvent.ACTION_DOWN && keyIntent.repeatCount == 0) {
            var command: String? = null

            // Keys not listed here leave command null, and the broadcast below is still sent with
            // that null value.
            when (keyCode) {
                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    msgEvent.changedMeta = true
                    command = "CMDCLOSE"
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    msgEvent.changedMeta = true
                    command = "CMDNEXT"
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    msgEvent.changedMeta = true
                    command = "CMDPREVIOUS"
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    msgEvent.changedMeta = false
                    guiAction = true
                    command = "CMDPAUSERESUME"
                }
                KeyEvent.KEYCODE_HEADSETHOOK -> {
                    msgEvent.changedMeta = false
                    guiAction = true
                    command = "CMDPAUSERESUME"
                }
               // Play and pause only toggle from the other state.
               KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    msgEvent.changedMeta = false
                    guiAction = true
                    // This needs the context to be the MusicPlayerService itself. Any other
                    // context throws ClassCastException here and on the pause branch.
                    if (!(context as MusicPlayerService).playbackInfo.isPlaying) command = "CMDPAUSERESUME"
                }
               KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    msgEvent.changedMeta = false
                    guiAction = true
                    if ((context as MusicPlayerService).playbackInfo.isPlaying) command = "CMDPAUSERESUME"
                }
            }

            // Forward the command to the service
            val launch = Intent("SERVICECMD")
            launch.putExtra("CMDNAME", command)
            context.sendBroadcast(launch)
            EventBus.getDefault().post("")

            if (guiAction) {
                if (keyIntent.repeatCount == 0 && keyIntent.eventTime > 0) {
                    // Example: a press at 1000 with lastClickTime 0 sets the counter to 1. A press
                    // at 1300 is 300 < 400 later, so the counter becomes 2. A later press at 2000
                    // is 700 later, so the counter resets to 1.
                    if (lastClickTime != 0L &&
                            keyIntent.eventTime - lastClickTime < DOUBLE_CLICK_OFFSET) {
                        keyDownEventCounter++
                    } else {
                        keyDownEventCounter = 1
                    }
                    lastClickTime = keyIntent.eventTime

                    when (keyDownEventCounter) {
                        0 -> {
                        }
                        1 -> {
                        }
                        // Both presses have already sent CMDPAUSERESUME above, so a double press
                        // toggles playback twice and then skips to the next track.
                        2 -> {
                            msgEvent.changedMeta = true
                            command = "CMDNEXT"
                            val launch2 = Intent("SERVICECMD")
                            launch2.putExtra("CMDNAME", command)
                            context.sendBroadcast(launch2)
                        }
                        else -> keyDownEventCounter = 0
                    }
                }
            }
            // This is posted after the command broadcasts on every first key-down. changedMeta is
            // true for stop, next, previous or a double press.
            EventBus.getDefault().post(msgEvent)
        }
    }
}
