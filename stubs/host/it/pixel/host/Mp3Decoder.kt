package it.pixel.host

import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer

/**
 * Stand-in for the device's MP3 decoder under Robolectric, which has no codecs: an audio/mpeg decoder whose output
 * is silence of the right length (16-bit samples: 1152 per MPEG-1 Layer III frame, 576 per MPEG-2/2.5 frame, per
 * channel), so audio time follows media time and ExoPlayer plays the files of stubs/media in clock time.
 */
object Mp3Decoder {
    fun register() {
        val name = "stand-in.audio.mpeg"
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(8192, 8192) { input: ByteBuffer, output: ByteBuffer ->
            if (input.remaining() >= 4) {
                val header = input.getInt(input.position())
                val samples = if (header ushr 19 and 3 == 3) 1152 else 576
                val channels = if (header ushr 6 and 3 == 3) 1 else 2
                output.put(ByteArray(samples * channels * 2))
            }
            input.position(input.limit())
        })
    }
}
