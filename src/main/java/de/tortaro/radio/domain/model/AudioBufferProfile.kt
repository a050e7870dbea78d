/*
 * Defines three buffering presets, each with the string it is stored under.
 */
package de.tortaro.radio.domain.model

/**
 * Durations are milliseconds and rise from FAST to STABLE; in each preset min stays below max and
 * both start thresholds stay below min.
 */
enum class AudioBufferProfile(
    val storageValue: String,
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int
) {
    FAST(
        storageValue = "fast",
        minBufferMs = 5_000,
        maxBufferMs = 15_000,
        bufferForPlaybackMs = 1_000,
        bufferForPlaybackAfterRebufferMs = 2_000
    ),
    BALANCED(
        storageValue = "balanced",
        minBufferMs = 15_000,
        maxBufferMs = 30_000,
        bufferForPlaybackMs = 3_000,
        bufferForPlaybackAfterRebufferMs = 5_000
    ),
    STABLE(
        storageValue = "stable",
        minBufferMs = 30_000,
        maxBufferMs = 60_000,
        bufferForPlaybackMs = 8_000,
        bufferForPlaybackAfterRebufferMs = 12_000
    );

    companion object {
        val DEFAULT = FAST

        fun fromStorageValue(value: String?): AudioBufferProfile {
            // Matching is exact and case-sensitive, so null, unknown or differently cased strings
            // all fall back to FAST.
            return entries.firstOrNull { it.storageValue == value } ?: DEFAULT
        }
    }
}
