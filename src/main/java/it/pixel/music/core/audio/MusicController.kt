/*
 * Plays local files and network streams through one ExoPlayer, including radio stations whose
 * playlist URLs are resolved in a background coroutine first. initSource builds an HLS or
 * progressive source and prepares it paused. start only sets playWhenReady once the player has
 * reached STATE_READY; before that it records playingPending, which onPrepared honours together
 * with any stored seek. A player listener turns state changes into LoaderEvent posts on EventBus
 * and into UI or command calls on the owning service, which is held through a weak reference. The
 * flags isPrepared, isInitialized and playingPending are shared by the listener and the public
 * methods, and they are cleared again by stop and by player errors.
 */
package it.pixel.music.core.audio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import it.pixel.events.LoaderEvent
import it.pixel.music.core.service.MusicPlayerService
import it.pixel.music.model.audio.AudioRadio
import it.pixel.utils.library.Utils

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

@Suppress("unused")
class MusicController(service: MusicPlayerService) {

    private val tag = "MusicController"
    /**
     * Held weakly so the controller does not keep the service alive, while still reaching it for
     * UI and command calls.
     */
    private val service: WeakReference<MusicPlayerService> = WeakReference(service)

    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(service).build()

    /**
     * Target in ms requested before the player was ready, with -1 meaning none; onPrepared only
     * applies values above 0.
     */
    private var seekToWhenPrepared: Long = -1
    /**
     * Current radio playlist fetch, cancelled when another station is selected.
     */
    private var radioFetch: Job? = null
    /**
     * Set when start arrives before preparation; isPlaying then reports true, and onPrepared
     * consumes the flag.
     */
    var playingPending: Boolean = false
        private set
    var isInitialized = false
        private set
    var isLooping = false
        private set
    /**
     * True from the first STATE_READY until idle, end, error, stop or a new source; it gates
     * start, pause, seek and duration.
     */
    var isPrepared: Boolean = false
        private set

    init {
        exoPlayer.addListener(object : Player.Listener {

            override fun onPlayWhenReadyChanged(
                playWhenReady: Boolean,
                reason: Int
            ) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                // Refreshes the play state UI only for the listed reasons; any other reason is
                // only logged.
                if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE || reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) {
                    this@MusicController.service.get()?.updatePlaystateUI()
                }
                Log.d("EXOTEST", "onPlayWhenReadyChanged, $playWhenReady $reason")
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                this@MusicController.service.get()?.updatePlaystateUI()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                Log.d("EXOTEST", "onPlaybackStateChanged, $playbackState")

                // Clearing the flag on idle lets the next READY run onPrepared's one-time setup
                // again.
                if (Player.STATE_IDLE == playbackState) {
                    isPrepared = false
                }
                if (Player.STATE_BUFFERING == playbackState) {
                    EventBus.getDefault().post(LoaderEvent(true))
                } else if (Player.STATE_READY == playbackState) {
                    onPrepared()
                } else if (Player.STATE_ENDED == playbackState) {
                    // Advances only when prepared, then clears the flag so a repeated ENDED
                    // callback does not skip a second track.
                    if (isPrepared) {
                        this@MusicController.service.get()!!.handleCommandIntent(Intent("TRACK_WENT_TO_NEXT"))
                        isPrepared = false
                    }
                    EventBus.getDefault().post(LoaderEvent(false))
                }
                Log.d(tag, "EXOPLAYER_STATUS playstate: $playbackState")
            }

            override fun onPlayerError(error: PlaybackException) {

                playingPending = false
                isInitialized = false
                isPrepared = false
                try {
                    Log.e(tag, "onPlayerError: ", error.cause)
                    // Parser failures skip straight to the next track; every other error posts
                    // LoaderEvent(false, true) instead.
                    if (error.cause !is ParserException) {
                        EventBus.getDefault().post(LoaderEvent(false, true))
                    } else {
                        this@MusicController.service.get()!!.handleCommandIntent(
                            Intent(
                                "TRACK_WENT_TO_NEXT"
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.d(tag, "onPlayerError, cant log error")
                }
                // Whichever branch ran, the service is asked to refresh its UI and the network
                // wake mode is dropped.
                this@MusicController.service.get()!!.handleCommandIntent(
                    Intent("CMDREFRESHUI")
                )
                isPrepared = false
                releaseWakeLock()
            }
        })
    }

    /**
     * Pausing first also clears playingPending, and clearing isPrepared means a start call during
     * the fetch is stored as pending rather than applied to the old source.
     */
    fun initRadioSource(context: Context?, radio: AudioRadio) {
        if (isPlaying) {
            pause()
        }
        isPrepared = false
        fetchRadio(radio, context)
    }

    // Resolves playlist URLs off the main thread, then starts the source on the main thread. A
    // newer station cancels the fetch of the one before, so only the last selection starts.
    private fun fetchRadio(radio: AudioRadio, context: Context?) {
        radioFetch?.cancel()
        radioFetch = CoroutineScope(Dispatchers.IO).launch {
            var urls = radio.url
            if (Utils.isNotEmpty(urls)) {
                // Extension checks use the lowercased URL; playlist fetches use it as given.
                val url = urls!!.lowercase()
                // Shoutcast stations always go through the M3U parser. Other .m3u or .pls URLs get
                // a second round if the first result again ends in the same extension, for example
                // a .pls that points to another .pls. Any other URL passes through unchanged.
                if (radio.shoutcast) {
                    urls = PlaylistParser.getM3u(urls)
                    Log.d(tag, "urls are: $urls")
                } else if (url.endsWith("m3u")) {
                    urls = PlaylistParser.getM3u(urls)
                    if (urls != null && urls.endsWith("m3u")) {
                        urls = PlaylistParser.getM3u(urls)
                    }
                    Log.d(tag, "urls are: $urls")
                } else if (url.endsWith("pls")) {
                    urls = PlaylistParser.getPls(urls)
                    if (urls != null && urls.endsWith("pls")) {
                        urls = PlaylistParser.getPls(urls)
                    }
                    Log.d(tag, "urls are: $urls")
                }
            }
            val resolved = urls
            // Back on the main thread before touching the player; a null result pauses playback
            // and posts the error loader event.
            withContext(Dispatchers.Main) {
                if (resolved != null) {
                    initSource(context!!, resolved, false)
                } else {
                    if (isPlaying) {
                        pause()
                    }
                    EventBus.getDefault().post(LoaderEvent(false, true))
                }
            }
        }
    }

    /**
     * A path containing "m3u" anywhere, in any case, is treated as HLS, so one ending in .m3u8
     * gets an HlsMediaSource. Others use a progressive source, read locally when isLocal is set,
     * otherwise over HTTP with 8 s timeouts and cross-protocol redirects.
     */
    fun initSource(context: Context, path: String?, isLocal: Boolean = false) {

        // Network wake mode stays on until stop, release or a player error.
        addWakeLock()
        val userAgent = Util.getUserAgent(context, "Pixel")

        if (isPlaying) {
            exoPlayer.pause()
        }

        EventBus.getDefault().post(LoaderEvent(true))
        isPrepared = false

        val uri = Uri.parse(path)

        Log.d("BGCHECK", "initSource, url: $path")
        val attributes = AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MUSIC).build()
        exoPlayer.setAudioAttributes(attributes, true)
        val source: MediaSource
        if (path != null && path.lowercase().contains("m3u")) {
            source = HlsMediaSource.Factory(
                DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
            )
                .createMediaSource(MediaItem.fromUri(uri))
        } else {
            val dataSourceFactory =
                (if (isLocal) DefaultDataSource.Factory(context) else DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                    .setConnectTimeoutMs(8000)
                    .setReadTimeoutMs(8000)
                    .setAllowCrossProtocolRedirects(true))
            source = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(uri))
        }
        // Resetting the position starts the new source from the beginning; with playWhenReady
        // false, playback waits for start or a pending flag handled in onPrepared.
        exoPlayer.setMediaSource(source, true)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = false
        isInitialized = true
    }

    /**
     * Also true while a start is pending before preparation, so callers see playing during the
     * initial buffering.
     */
    val isPlaying: Boolean
        get() = exoPlayer.playWhenReady || playingPending

    fun start() {
        Log.d(tag, "MusicController start")
        if (isPrepared) {
            exoPlayer.playWhenReady = true
        } else {
            playingPending = true
        }
    }

    /**
     * After this every flag is cleared, so playback needs a new initSource before start has any
     * effect.
     */
    fun stop() {
        Log.d(tag, "MusicController stop")
        pause()
        if (isPrepared) {
            exoPlayer.stop()
        }
        releaseWakeLock()
        playingPending = false
        isPrepared = false
        isInitialized = false
    }

    /**
     * Exceptions from release are swallowed; the player must not be used afterwards.
     */
    fun release() {
        stop()
        releaseWakeLock()
        try {
            exoPlayer.release()
        } catch (ignored: Throwable) {
        }
        playingPending = false
    }

    fun pause() {
        playingPending = false
        if (isPrepared) {
            exoPlayer.playWhenReady = false
            exoPlayer.pause()
        }
    }

    fun duration(): Long {
        // Returns 0 until prepared and whenever the player reports an unknown duration.
        return if (isPrepared && exoPlayer.duration != C.TIME_UNSET) {
            exoPlayer.duration
        } else 0
    }

    fun position(): Long {
        // Uses isInitialized rather than isPrepared, so the player's position is read even while
        // the source is still buffering.
        return if (isInitialized) {
            exoPlayer.currentPosition
        } else 0
    }

    /**
     * Before preparation the target is only stored and applied by onPrepared, and only if it is
     * above 0.
     */
    fun seek(whereto: Long) {
        if (isPrepared) {
            seekToWhenPrepared = -1
            exoPlayer.seekTo(whereto)
        } else {
            seekToWhenPrepared = whereto
        }
    }

    fun setLoop(isLooping: Boolean) {
        Log.d(tag, "LOG setLoop")
        this.isLooping = isLooping
    }

    fun setVolume(vol: Float) {
        exoPlayer.volume = vol
    }

    fun getAudioSessionId(): Int {
        return exoPlayer.audioSessionId
    }

    /**
     * Runs on every STATE_READY, but the setup only runs on the first one after isPrepared was
     * cleared, so rebuffering does not re-seek. Example: seek(30000) before ready stores 30000; at
     * READY isPrepared becomes true, seek calls seekTo directly and resets the stored value to -1.
     */
    private fun onPrepared() {

        if (!isPrepared) {
            isPrepared = true
            if (seekToWhenPrepared > 0) {
                seek(seekToWhenPrepared)
            }
            if (playingPending) {
                exoPlayer.playWhenReady = true
                playingPending = false
            }
            service.get()?.updateMetaUI()
        }
        // The loader is hidden on every READY, including after a rebuffer.
        EventBus.getDefault().post(LoaderEvent(false))
    }

    val isLoading: Boolean
        get() = exoPlayer.isLoading

    private fun addWakeLock() {
        // Keeps the device and network awake while playing a stream.
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK)
    }

    private fun releaseWakeLock() {
        exoPlayer.setWakeMode(C.WAKE_MODE_NONE)
    }
}
