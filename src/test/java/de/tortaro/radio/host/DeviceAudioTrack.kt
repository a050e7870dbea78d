package de.tortaro.radio.host

import android.media.AudioTrack
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The device's sound output (robolectric.properties names it): a track holds half a second of
 * audio and plays it in real time while it is playing, as a speaker would.
 */
@Implements(AudioTrack::class)
class DeviceAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var written = 0L
    private var played = 0L
    private var lastNanos = System.nanoTime()

    @Implementation
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) =
        accept(size)

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) =
        accept(size)

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        advance()
        return played.toInt()
    }

    @Implementation
    override fun flush() {
        written = 0
        played = 0
    }

    /** Takes what fits into the track's half second and returns the bytes taken. */
    private fun accept(size: Int): Int {
        advance()
        val frameBytes = track.format.frameSizeInBytes
        val frames = minOf(size / frameBytes.toLong(), track.sampleRate / 2 - (written - played))
        written += frames
        return (frames * frameBytes).toInt()
    }

    private fun advance() {
        val now = System.nanoTime()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
            played = minOf(written, played + (now - lastNanos) * track.sampleRate / 1_000_000_000L)
        }
        lastNanos = now
    }
}
