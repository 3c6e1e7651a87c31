package it.pixel.host

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

/**
 * Stand-in for the device's audio output under Robolectric: Robolectric's own ShadowAudioTrack counts every
 * written frame as played at once. This one plays on Robolectric's clock: while PLAYING the head advances with
 * SystemClock.uptimeMillis(), and a write takes only what fits in the track's buffer. Used with
 * instrumentedPackages = ["com.google.android.exoplayer2.audio"], so ExoPlayer's position tracker reads the same clock.
 */
@Implements(AudioTrack::class)
class ClockedShadowAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var written = 0L
    private var played = 0.0
    private var lastMs = 0L

    private fun frameBytes() = track.channelCount * when (track.audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

    private fun advance() {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING)
            played = min(written.toDouble(), played + (now - lastMs) * track.sampleRate / 1000.0)
        lastMs = now
    }

    private fun accept(size: Int): Int {
        advance()
        val freeBytes = max(0L, track.bufferSizeInFrames - (written - played.toLong())) * frameBytes()
        val n = (min(size.toLong(), freeBytes) / frameBytes() * frameBytes()).toInt()
        written += n / frameBytes()
        return n
    }

    @Implementation override fun getPlaybackHeadPosition(): Int { advance(); return played.toInt() }
    @Implementation override fun play() { advance(); super.play() }
    @Implementation override fun flush() { written = 0; played = 0.0; super.flush() }
    @Implementation override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) = accept(size)
    @Implementation override fun native_write_native_bytes(data: ByteBuffer, pos: Int, size: Int, format: Int, blocking: Boolean) = accept(size)
}
