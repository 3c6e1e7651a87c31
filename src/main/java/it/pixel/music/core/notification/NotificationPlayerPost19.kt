/*
 * Builds a MediaStyle playback notification tied to the service's media session, with a button
 * layout that depends on whether the current audio is a radio stream or a song. buildNotification
 * builds, starts the service in the foreground and posts. updateImageNotification rebuilds only
 * when the audio object changed, then swaps in the artwork. updatePlayState edits the action array
 * of the already built notification in place, using indices recorded at build time.
 * killNotification and destroy cancel and set isDestroyed, which blocks image updates until the
 * next buildNotification.
 */
package it.pixel.music.core.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.R
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.audio.AudioSong
import it.pixel.utils.library.Utils

class NotificationPlayerPost19(private val service: MusicPlayerService) : NotificationPlayer() {
    private val notificationManager: NotificationManager
    private var currentAudio: Audio? = null
    /**
     * Set by killNotification and destroy and cleared by buildNotification; while true,
     * updateImageNotification does nothing.
     */
    private var isDestroyed = false
    private var isVisible = false
    /**
     * Positions in notification.actions recorded by internalBuildNotification and used by
     * updatePlayState; -1 means that button is not in the layout.
     */
    private var indexPlayPause = 0
    private var indexShuffle = 0
    private var indexRepeat = 0

    init {
        notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android O and later a channel must exist before posting; IMPORTANCE_LOW posts without
        // sound.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ID, "Pixel", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Reads currentAudio, so it must be set before calling; a null audio throws on the !!
     * dereference. Audio that is neither AudioRadio nor AudioSong gets no buttons or media style.
     */
    private fun internalBuildNotification(queueLabel: String?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {

        //building action
        val playPrevious = NotificationCompat.Action.Builder(R.drawable.ic_round_skip_previous_white_36, null, retreivePlaybackActions(REQUEST_PREVIOUS, service)).build()
        val playPause = getPlayPauseAction(isPlaying, service)
        val playNext = NotificationCompat.Action.Builder(R.drawable.ic_round_skip_next_white_36, null, retreivePlaybackActions(REQUEST_NEXT, service)).build()
        val playShuffle = NotificationCompat.Action.Builder(getShuffleIcon(isShuffle), null, retreivePlaybackActions(REQUEST_SHUFFLE, service)).build()
        val playRepeat = NotificationCompat.Action.Builder(getRepeatIcon(repeatValue), null, retreivePlaybackActions(REQUEST_REPEAT, service)).build()
        val closeNotification = NotificationCompat.Action.Builder(R.drawable.ic_round_close_24, null, retreivePlaybackActions(REQUEST_CLOSE, service)).build()

        //visibility in lock screen and icon
        notificationBuilder = if (SDK_INT >= Build.VERSION_CODES.O) NotificationCompat.Builder(service, CHANNEL_ID) else NotificationCompat.Builder(service)
        // Swiping the notification away fires the same close command as the close button.
        notificationBuilder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(currentAudio!!.title)
                .setContentText(currentAudio!!.secondTitle)
                .setSubText(queueLabel)
                .setDeleteIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                .setColorized(true)
                .setContentIntent(getPendingContentIntent(service))
        // Radio layout: previous(0), play/pause(1), next(2), close(3). The compact view shows the
        // first three. There is no repeat or shuffle button, so both indices are -1.
        if (currentAudio is AudioRadio) {
            indexPlayPause = 1
            indexRepeat = -1
            indexShuffle = -1
            notificationBuilder!!.setLargeIcon(Utils.getImageWhite()).addAction(playPrevious).addAction(playPause).addAction(playNext).addAction(closeNotification).setStyle(MediaStyle()
                    .setMediaSession(service.mediaSession.sessionToken)
                    .setCancelButtonIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                    .setShowCancelButton(true)
                    .setShowActionsInCompactView(0, 1, 2))
        } else if (currentAudio is AudioSong) {
            // Song layout: repeat(0), previous(1), play/pause(2), next(3), shuffle(4). The compact
            // view 1,2,3 shows previous, play/pause and next.
            indexPlayPause = 2
            indexRepeat = 0
            indexShuffle = 4
            notificationBuilder!!.setLargeIcon(Utils.getImageWhite()).addAction(playRepeat).addAction(playPrevious).addAction(playPause).addAction(playNext).addAction(playShuffle).setStyle(MediaStyle()
                    .setMediaSession(service.mediaSession.sessionToken)
                    .setCancelButtonIntent(retreivePlaybackActions(REQUEST_CLOSE, service))
                    .setShowCancelButton(true)
                    .setShowActionsInCompactView(1, 2, 3))
        }
        notification = notificationBuilder!!.build()
        // Marks it visible even though it is not posted yet; callers post it afterwards.
        isVisible = true
    }

    /**
     * Stores the audio before building because internalBuildNotification reads currentAudio.
     * Clearing isDestroyed re-enables image updates after a kill or destroy.
     */
    override fun buildNotification(queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        super.buildNotification(queueLabel, audio, isPlaying, isShuffle, repeatValue)
        currentAudio = audio
        internalBuildNotification(queueLabel, isPlaying, isShuffle, repeatValue)
        service.startForeground(NOTIFICATION_ID, notification)
        notificationManager.notify(NOTIFICATION_ID, notification)
        isDestroyed = false
    }

    override fun updateImageNotification(bitmap: Bitmap?, queueLabel: String?, audio: Audio?, isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int) {
        if (isDestroyed == false) {
            // This is an identity check: passing the same Audio object skips the rebuild and only
            // swaps the image. A rebuild also happens when a kill or destroy has cleared the
            // notification.
            if (currentAudio !== audio || notification == null) {
                currentAudio = audio
                internalBuildNotification(queueLabel, isPlaying, isShuffle, repeatValue)
            }
            setNotificationImage(bitmap, service)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    override fun showStartupNotification() {}
    /**
     * This implementation always reports itself as foreground.
     */
    override fun isNotForeground(): Boolean {
        return false
    }

    override fun dismiss() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    override fun killNotification() {
        // Passing true also removes the foreground notification; the cancel after it then clears
        // any copy still posted.
        service.stopForeground(true)
        dismiss()
        isDestroyed = true
        notification = null
        setVisible(false)
    }

    override fun isVisible(): Boolean {
        return isVisible
    }

    override fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
    }

    /**
     * Replaces entries in the built notification's actions array instead of rebuilding it, then
     * re-posts. For a song, index 2 gets the new play/pause icon and indices 0 and 4 get the
     * repeat and shuffle icons. Any throwable, such as a null notification after a kill, is logged
     * and reported as false.
     */
    override fun updatePlayState(isPlaying: Boolean, isShuffle: Boolean, repeatValue: Int): Boolean {
        var notificationChanged: Boolean
        try {
            notification!!.actions[indexPlayPause] = Notification.Action(if (isPlaying) R.drawable.ic_round_pause_white_36 else R.drawable.ic_round_play_arrow_white_36, null, retreivePlaybackActions(REQUEST_PAUSEPLAY, service))
            if (indexRepeat > -1) notification!!.actions[indexRepeat] = Notification.Action(getRepeatIcon(repeatValue), null, retreivePlaybackActions(REQUEST_REPEAT, service))
            if (indexShuffle > -1) {
                notification!!.actions[indexShuffle] = Notification.Action(getShuffleIcon(isShuffle), null, retreivePlaybackActions(REQUEST_SHUFFLE, service))
            }
            notificationManager.notify(NOTIFICATION_ID, notification)
            notificationChanged = true
        } catch (t: Throwable) {
            notificationChanged = false
            Log.e(TAG, "error: ", t)
        }
        return notificationChanged
    }

    /**
     * Unlike killNotification, this cancels without stopping the foreground state; a
     * NullPointerException is reported to Crashlytics instead of being thrown.
     */
    override fun destroy() {
        try {
            notificationManager.cancel(NOTIFICATION_ID)
            notification = null
            setVisible(false)
            isDestroyed = true
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
