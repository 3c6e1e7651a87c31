/*
 * Builds and maintains the media-style playback notification for MusicPlayerService and keeps the
 * service in the foreground. internalBuildNotification makes a fresh builder whose button layout
 * depends on the type of currentAudio (radio, song or none). It records where the play/pause,
 * repeat and shuffle buttons sit and promotes the service to foreground on the first build.
 * buildNotification and updateImageNotification set currentAudio before rebuilding.
 * updatePlayState instead swaps icons in place at the recorded indices, so it relies on an earlier
 * build. destroy sets a flag that blocks image updates until buildNotification runs again.
 */
package it.pixel.music.core.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import it.pixel.R
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.audio.AudioSong
import it.pixel.utils.library.DrawableUtils
import it.pixel.utils.library.Utils

class NotificationPlayerPost28(private val service: MusicPlayerService) : NotificationPlayer() {
    /**
     * Set on the first build and never cleared in this class, so startForeground runs at most once
     * per instance.
     */
    private var isForeground: Boolean = false

    /**
     * Positions of the play/pause, repeat and shuffle buttons in notification.actions for the last
     * layout built; -1 means that layout has no such button, and updatePlayState then skips it.
     */
    private var indexPlayPause: Int = 0
    private var indexRepeat: Int = 0
    private var indexShuffle: Int = 0
    private var currentAudio: Audio? = null
    /**
     * Set by destroy and cleared by buildNotification; while true, updateImageNotification does
     * nothing.
     */
    private var isDestroyed: Boolean = false
    private val notificationManager: NotificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Set true by every build and false by destroy; dismiss leaves it unchanged.
     */
    private var isVisible: Boolean = false

    override fun isVisible(): Boolean = isVisible

    override fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
    }

    /**
     * On Android O and later, notifications must name an existing channel, so it is created here
     * before any build uses CHANNEL_ID; low importance keeps it silent.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ID, "Pixel", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Reads currentAudio, so callers assign it first. Each call starts a new builder, so actions
     * from earlier builds are not carried over.
     */
    private fun internalBuildNotification(queueLabel: String?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        val previousAction = NotificationCompat.Action.Builder(
                R.drawable.ic_round_skip_previous_white_36,
                null,
                retreivePlaybackActions(REQUEST_PREVIOUS, service)
        ).build()
        val playPauseAction = getPlayPauseAction(isPlaying, service)
        val playAllShuffleAction = getPlayAllShuffleAction(service)
        val nextAction = NotificationCompat.Action.Builder(
                R.drawable.ic_round_skip_next_white_36,
                null,
                retreivePlaybackActions(REQUEST_NEXT, service)
        ).build()
        val shuffleAction = NotificationCompat.Action.Builder(
                getShuffleIcon(isShuffle),
                null,
                retreivePlaybackActions(REQUEST_SHUFFLE, service)
        ).build()

        val repeatAction = NotificationCompat.Action.Builder(
                getRepeatIcon(repeatValue), null, retreivePlaybackActions(REQUEST_REPEAT, service)
        ).build()

        val closeAction = NotificationCompat.Action.Builder(
                R.drawable.ic_round_close_24,
                null,
                retreivePlaybackActions(REQUEST_CLOSE, service)
        ).build()

        // The channel-aware builder exists only from O; older releases use the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = NotificationCompat.Builder(service, CHANNEL_ID)
        } else {
            notificationBuilder = NotificationCompat.Builder(service)
        }

        notificationBuilder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(if (currentAudio != null) currentAudio!!.title else service.getString(R.string.click_the_icon))
                .setContentText(if (currentAudio != null) currentAudio!!.getSecondTitle() else service.getString(R.string.to_play_your_music))
                .setSubText(queueLabel)
                .setDeleteIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                .setColorized(true)
                .setContentIntent(getPendingContentIntent(service))

        // Radio layout: previous 0, play/pause 1, next 2, close 3. The compact view shows 0 to 2,
        // and there are no repeat or shuffle buttons.
        if (currentAudio is AudioRadio) {
            indexPlayPause = 1
            indexShuffle = -1
            indexRepeat = -1
            notificationBuilder!!.setLargeIcon(Utils.getImageWhite())
                    .addAction(previousAction)
                    .addAction(playPauseAction)
                    .addAction(nextAction)
                    .addAction(closeAction)
                    .setStyle(
                            androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(service.mediaSession.sessionToken)
                                    .setCancelButtonIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                                    .setShowCancelButton(true)
                                    .setShowActionsInCompactView(0, 1, 2))

        } else if (currentAudio is AudioSong) {
            // Song layout: repeat 0, previous 1, play/pause 2, next 3, shuffle 4. These indices
            // must follow the addAction order below, or updatePlayState will overwrite the wrong
            // buttons.
            indexPlayPause = 2
            indexShuffle = 4
            indexRepeat = 0
            notificationBuilder!!.setLargeIcon(Utils.getImageWhite())
                    .addAction(repeatAction)
                    .addAction(previousAction)
                    .addAction(playPauseAction)
                    .addAction(nextAction)
                    .addAction(shuffleAction)
                    .setStyle(
                            androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(service.mediaSession.sessionToken)
                                    .setCancelButtonIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                                    .setShowCancelButton(true)
                                    .setShowActionsInCompactView(1, 2, 3))

        } else {
            // With no audio, the only action is play-all-shuffle at 0, which updatePlayState
            // leaves as it is; the title and text fall back to the prompt strings.
            indexPlayPause = -1
            indexRepeat = -1
            indexShuffle = -1
            notificationBuilder!!
                    .setLargeIcon(DrawableUtils.getDefaultBitmap(service))
                    .addAction(playAllShuffleAction)
                    .setStyle(
                            androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(service.mediaSession.sessionToken)
                                    .setCancelButtonIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                                    .setShowCancelButton(true)
                                    .setShowActionsInCompactView(0))
        }
        // The built notification is kept so that updatePlayState and updateImageNotification can
        // modify and repost it without rebuilding.
        notification = notificationBuilder!!.build()
        isVisible = true

        if (!isForeground) {
            isForeground = true
            FirebaseCrashlytics.getInstance().log("creating notifications, currentAudio ${currentAudio?.javaClass?.name}, queueLabel $queueLabel")
            // From Android R the media playback type is passed; earlier releases get 0.
            ServiceCompat.startForeground(service, NOTIFICATION_ID, notification!!,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) 0 else ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        }
    }

    /**
     * Does not touch currentAudio; on a fresh instance it is null, so the play-all-shuffle layout
     * is shown, paused, with shuffle off and no repeat.
     */
    override fun showStartupNotification() {
        internalBuildNotification(null, false, isShuffle = false, repeatValue = PlaybackInfo.NO_REPEAT)
        notificationManager.notify(NOTIFICATION_ID, notification)
    }


    override fun buildNotification(queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        // Audio is assigned after the base call, so the base implementation runs while
        // currentAudio still holds the previous value.
        super.buildNotification(queueLabel, audio, isPlaying, isShuffle, repeatValue)
        this.currentAudio = audio
        internalBuildNotification(queueLabel, isPlaying, isShuffle, repeatValue)
        notificationManager.notify(NOTIFICATION_ID, notification)
        // Clearing the flag re-enables updateImageNotification after a destroy.
        isDestroyed = false
    }


    override fun updateImageNotification(bitmap: Bitmap?, queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        if (!isDestroyed) {
            // Rebuilds only when the audio differs by equals or when destroy has nulled the
            // notification. Otherwise the existing layout is kept and only the image changes
            // before reposting.
            if (this.currentAudio != audio || notification == null) {
                this.currentAudio = audio
                internalBuildNotification(queueLabel, isPlaying, isShuffle, repeatValue)
            }
            setNotificationImage(bitmap, service)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Detaching leaves the notification on screen after the service leaves foreground.
     * isForeground stays true, so a later build will not call startForeground again.
     */
    override fun killNotification() {
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
    }

    override fun isNotForeground(): Boolean {
        return !isForeground
    }

    /**
     * Only removes it from the status bar; the stored notification and indices remain, so
     * updatePlayState can post it again.
     */
    override fun dismiss() {
        Log.d("NOTIFF", "dismiss")
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Replaces the actions at the recorded indices and reposts. For example, in the song layout,
     * isPlaying true puts the pause icon at index 2 and the repeat icon for repeatValue at 0. Any
     * throwable, such as a null notification before the first build, is logged and yields false.
     */
    override fun updatePlayState(isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int): Boolean {
        Log.d("EXOTEST", "updatingPlaystate notification isPlaying $isPlaying")

        return try {
            if (indexPlayPause > -1) notification!!.actions[indexPlayPause] =
                    Notification.Action(
                            if (isPlaying) R.drawable.ic_round_pause_white_36 else R.drawable.ic_round_play_arrow_white_36,
                            null,
                            retreivePlaybackActions(REQUEST_PAUSEPLAY, service))
            if (indexRepeat > -1) {
                notification!!.actions[indexRepeat] = Notification.Action(
                        getRepeatIcon(repeatValue), null, retreivePlaybackActions(REQUEST_REPEAT, service)
                )
            }
            if (indexShuffle > -1)
                notification!!.actions[indexShuffle] = Notification.Action(
                        getShuffleIcon(isShuffle),
                        null,
                        retreivePlaybackActions(REQUEST_SHUFFLE, service)
                )
            notificationManager.notify(NOTIFICATION_ID, notification)
            true
        } catch (e: Throwable) {
            Log.e(TAG, "error: ", e)
            false
        }
    }

    /**
     * Only a NullPointerException is caught and reported to Crashlytics; other exceptions
     * propagate.
     */
    override fun destroy() {
        try {
            notificationManager.cancel(NOTIFICATION_ID)
            notification = null
            isVisible = false
            isDestroyed = true
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
