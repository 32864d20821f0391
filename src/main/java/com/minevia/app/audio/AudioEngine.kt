package com.minevia.app.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import com.minevia.app.data.model.GameTable
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin
import kotlin.random.Random

/**
 * Plays the knock of a tile laid on the table. Each GameTable.soundProfile is synthesized once as
 * 16-bit mono PCM and played through a static AudioTrack that is released when it has finished.
 */
class AudioEngine {
    private val sampleRate = 22050
    private val sounds = mutableMapOf<String, ByteArray>()

    fun playTileSound(table: GameTable) {
        // Each profile is synthesized at most once. The lock stops two callers from building the
        // same buffer together and from writing the map at the same time.
        val pcm = synchronized(sounds) { sounds.getOrPut(table.soundProfile) { synthesize(table.soundProfile) } }
        try {
            val track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build()
                )
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(pcm.size)
                .build()
            track.write(pcm, 0, pcm.size)
            track.play()
            // There are two bytes per mono sample. For example, plastic_slap is 1764 samples (3528
            // bytes), so 1764 * 1000 / 22050 = 80 ms.
            val durationMs = pcm.size / 2 * 1000L / sampleRate
            // Each track is released on the main looper 100 ms after its sound should end, so
            // every tap frees the track it created.
            Handler(Looper.getMainLooper()).postDelayed({ track.release() }, durationMs + 100)
        } catch (e: Exception) {
            // A device without a usable audio output plays the game silently.
        }
    }

    /**
     * plastic_slap: a sharp noise burst; wood_knock: a low, hollow tone that rings a little;
     * metal_clink: two bright partials with a longer, ringing tail.
     */
    private fun synthesize(profile: String): ByteArray {
        val (durationMs, voice) = when (profile) {
            "wood_knock" -> 140 to { t: Double, noise: Double ->
                (0.7 * sin(2 * PI * 190 * t) + 0.3 * sin(2 * PI * 410 * t)) * exp(-t * 38) + 0.25 * noise * exp(-t * 160)
            }
            "metal_clink" -> 260 to { t: Double, noise: Double ->
                (0.5 * sin(2 * PI * 2450 * t) + 0.35 * sin(2 * PI * 3720 * t)) * exp(-t * 14) + 0.15 * noise * exp(-t * 220)
            }
            else -> 80 to { t: Double, noise: Double ->
                0.8 * noise * exp(-t * 70) + 0.3 * sin(2 * PI * 920 * t) * exp(-t * 55)
            }
        }
        // For example, wood_knock gives 22050 * 140 / 1000 = 3087 samples.
        val samples = sampleRate * durationMs / 1000
        // Seeding with the profile's hash gives the same noise every time that profile is
        // synthesized.
        val random = Random(profile.hashCode())
        val pcm = ByteArray(samples * 2)
        for (i in 0 until samples) {
            // The sum of partials and noise is clamped to [-1, 1] and scaled to 30000, which stays
            // under the 16-bit limit of 32767, so the value never wraps.
            val value = (voice(i.toDouble() / sampleRate, random.nextDouble(-1.0, 1.0)).coerceIn(-1.0, 1.0) * 30000).toInt()
            // Bytes are little-endian, low byte first, as ENCODING_PCM_16BIT expects. The shr
            // keeps the sign in the high byte.
            pcm[2 * i] = (value and 0xFF).toByte()
            pcm[2 * i + 1] = (value shr 8).toByte()
        }
        return pcm
    }
}
