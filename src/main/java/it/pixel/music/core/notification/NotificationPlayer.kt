/*
 * Keeps the media notification for the music service: the last built notification and its builder,
 * the service pending intents for each button, and the icons for play state, repeat and shuffle. A
 * subclass builds the notification and fills the builder first. setNotificationImage then swaps
 * the large icon on that stored builder and rebuilds, so it must not run before a build. The
 * companion factory picks the subclass by platform version: Android P and later get
 * NotificationPlayerPost28, earlier versions get NotificationPlayerPost19.
 */
package it.pixel.music.core.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.Log
import androidx.core.app.NotificationCompat
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.utils.library.DrawableUtils
import it.pixel.utils.library.Utils

abstract class NotificationPlayer {
    /**
     * Last built notification; setNotificationImage replaces it and subclasses post it through the
     * notification manager.
     */
    var notification: Notification? = null
    /**
     * Filled by the subclass build step; setNotificationImage dereferences it with !!, so calling
     * that before any build throws.
     */
    var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Each code is also passed as the PendingIntent request code, so the codes must stay distinct
     * or two buttons would share, and overwrite, one pending intent.
     */
    val REQUEST_PAUSEPLAY = 1
    val REQUEST_NEXT = 2
    val REQUEST_PREVIOUS = 3
    val REQUEST_CLOSE = 4
    val REQUEST_REPLAY = 6
    val REQUEST_FORWARD = 7
    val REQUEST_SHUFFLE = 8
    val REQUEST_REPEAT = 9
    val REQUEST_PLAY_ALL_SHUFFLE = 11
    /**
     * Channel id used both when creating the channel and when building on Android O and later; the
     * two must match.
     */
    val CHANNEL_ID = "CHANNEL_PIXEL"
    val TAG = "Notification"
    /**
     * One id is shared by startForeground, notify and cancel, so all of them act on the same
     * notification.
     */
    val NOTIFICATION_ID = 1

    /**
     * A null bitmap falls back to the default artwork; either way a fresh Notification is built
     * from the stored builder, keeping its other settings.
     */
    fun setNotificationImage(bitmap: Bitmap?, context: Context) {
        if (bitmap == null) {
            val defaultBitmap = DrawableUtils.getDefaultBitmap(context)
            notification = notificationBuilder!!.setLargeIcon(defaultBitmap).build()
        } else {
            notification = notificationBuilder!!.setLargeIcon(bitmap).build()
        }
    }

    /**
     * Only logs here; subclasses call super and then build and post their own notification.
     */
    open fun buildNotification(queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        Log.d(TAG, "buildNotification executed...")
    }

    abstract fun isNotForeground(): Boolean
    abstract fun isVisible(): Boolean
    abstract fun setVisible(isVisible: Boolean)
    abstract fun updateImageNotification(bitmap: Bitmap?, queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int)
    abstract fun updatePlayState(isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int): Boolean
    abstract fun killNotification()
    abstract fun dismiss()
    abstract fun showStartupNotification()
    abstract fun destroy()
    /**
     * Tapping the notification reopens the launch activity: SINGLE_TOP reuses it when it is
     * already on top, and NEW_TASK is needed because the start comes from outside an activity.
     */
    fun getPendingContentIntent(context: Context?): PendingIntent {
        val openUI = Intent(context, Preferences.CLASS_LAUNCH)
        openUI.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        openUI.action = Intent.ACTION_MAIN
        openUI.addCategory(Intent.CATEGORY_LAUNCHER)
        // Request code 0 is fixed, so every call targets the same pending intent slot, using the
        // flags from Utils.
        return PendingIntent.getActivity(context, 0, openUI, Utils.immutableUpdatePendingIntentFlag)
    }

    /**
     * The icon shows what the tap will do: pause while playing, play otherwise; the intent is the
     * same pause/resume command in both cases.
     */
    fun getPlayPauseAction(isPlaying: Boolean, service: MusicPlayerService): NotificationCompat.Action {
        return NotificationCompat.Action(
                if (isPlaying) R.drawable.ic_round_pause_white_36 else R.drawable.ic_round_play_arrow_white_36, null,
                retreivePlaybackActions(REQUEST_PAUSEPLAY, service))
    }

    fun getPlayAllShuffleAction(service: MusicPlayerService): NotificationCompat.Action {
        return NotificationCompat.Action(R.drawable.ic_round_play_arrow_white_36, null,
                retreivePlaybackActions(REQUEST_PLAY_ALL_SHUFFLE, service))
    }

    /**
     * Maps a request code to an explicit intent for MusicPlayerService carrying a command action
     * string, e.g. REQUEST_NEXT (2) gives action "CMDNEXT" with request code 2. Any code not
     * listed returns null.
     */
    fun retreivePlaybackActions(which: Int, service: MusicPlayerService): PendingIntent? {
        var pendingIntent: PendingIntent? = null
        val context: Context = service
        val name = ComponentName(context, MusicPlayerService::class.java)
        // The component is set on each intent so the command goes to this service by name rather
        // than by action matching.
        if (which == REQUEST_PAUSEPLAY) {
            val intent = Intent("CMDPAUSERESUME")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_PAUSEPLAY, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_NEXT) {
            val intent = Intent("CMDNEXT")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_NEXT, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_PREVIOUS) {
            val intent = Intent("CMDPREVIOUS")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_PREVIOUS, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_CLOSE) {
            val intent = Intent("CMDCLOSE")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_CLOSE, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_REPLAY) {
            val intent = Intent("REPLAY_30_ACTION")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_REPLAY, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_FORWARD) {
            val intent = Intent("FORWARD_30_ACTION")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_FORWARD, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_SHUFFLE) {
            val intent = Intent("SHUFFLE_ACTION")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_SHUFFLE, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_REPEAT) {
            val intent = Intent("REPEAT_ACTION")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_REPEAT, intent, Utils.getImmutablePendingIntentFlag())
        } else if (which == REQUEST_PLAY_ALL_SHUFFLE) {
            val intent = Intent("CMDPLAYALLSHUFFLE")
            intent.component = name
            pendingIntent = PendingIntent.getService(context, REQUEST_PLAY_ALL_SHUFFLE, intent, Utils.getImmutablePendingIntentFlag())
        }
        return pendingIntent
    }

    /**
     * PlaybackInfo.REPEAT gives the repeat icon, REPEAT_LOOP gives repeat-one, and any other value
     * gives repeat-off.
     */
    fun getRepeatIcon(repeatValue: Int): Int {
        return if (repeatValue == PlaybackInfo.REPEAT) R.drawable.round_repeat_24 else if (repeatValue == PlaybackInfo.REPEAT_LOOP) R.drawable.round_repeat_one_24 else R.drawable.repeat_off_24
    }

    /**
     * When shuffle is off, a straight-arrow icon is shown instead of the shuffle icon.
     */
    fun getShuffleIcon(isShuffle: Boolean): Int {
        return if (isShuffle) R.drawable.ic_round_shuffle_24 else R.drawable.ic_round_arrow_right_alt_24
    }

    companion object {
        @JvmStatic
        fun buildNotificationPlayer(service: MusicPlayerService): NotificationPlayer {
            // Chooses the implementation once from SDK_INT, so the caller only sees the
            // NotificationPlayer interface.
            return if (SDK_INT >= Build.VERSION_CODES.P) NotificationPlayerPost28(service) else NotificationPlayerPost19(service)
        }
    }
}
