package it.pixel.host

import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer

/**
 * Stand-in for the device's MP3 decoder under Robolectric, which has no codecs: an audio/mpeg decoder whose output
 * is silence of the right length (1152 samples of 16-bit mono per MPEG-1 Layer III frame), so audio time follows
 * media time and ExoPlayer plays the files of stubs/media in clock time.
 */
object Mp3Decoder {
    fun register() {
        val name = "stand-in.audio.mpeg"
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(8192, 8192) { input: ByteBuffer, output: ByteBuffer ->
            if (input.hasRemaining()) { output.put(ByteArray(1152 * 2)); input.position(input.limit()) }
        })
    }
}
