/*
 * Carries the final buffer durations in milliseconds; hasSameDurationsAs compares only the five
 * timing fields and ignores the profile, so two profiles that yield identical numbers count as the
 * same.
 */
package de.tortaro.radio.domain.model

data class EffectiveAudioBufferConfig(
    val profile: AudioBufferProfile,
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
    val targetBufferMs: Int
) {
    fun hasSameDurationsAs(other: EffectiveAudioBufferConfig): Boolean {
        return minBufferMs == other.minBufferMs &&
            maxBufferMs == other.maxBufferMs &&
            bufferForPlaybackMs == other.bufferForPlaybackMs &&
            bufferForPlaybackAfterRebufferMs == other.bufferForPlaybackAfterRebufferMs &&
            targetBufferMs == other.targetBufferMs
    }
}
