/*
 * Turns the on/off switch, chosen profile and forced prebuffer into the buffer durations actually
 * used. effectiveConfig merges profile and forced values, and recoveryConfig caps its start
 * thresholds; both return null while buffering is disabled.
 */
package de.tortaro.radio.domain.model

data class AudioBufferSettings(
    val enabled: Boolean,
    val profile: AudioBufferProfile,
    val forcedPrebuffer: ForcedPrebufferDuration = ForcedPrebufferDuration.DEFAULT
) {
    val effectiveProfile: AudioBufferProfile?
        get() = profile.takeIf { enabled }

    val effectiveConfig: EffectiveAudioBufferConfig?
        get() {
            if (!enabled) return null

            val forcedDurationMs = forcedPrebuffer.durationMs
            // Each field is the larger of the profile and forced values; e.g. BALANCED with
            // TWENTY_SECONDS gives min 20000, max max(30000, 25000)=30000, playback 20000 and
            // after-rebuffer max(5000, 15000)=15000.
            val minBufferMs = maxOf(profile.minBufferMs, forcedDurationMs)
            val maxBufferMs = maxOf(
                profile.maxBufferMs,
                minBufferMs + if (forcedDurationMs > 0) FORCED_BUFFER_HEADROOM_MS else 0
            )
            val bufferForPlaybackMs = maxOf(profile.bufferForPlaybackMs, forcedDurationMs)
            val bufferForPlaybackAfterRebufferMs = maxOf(
                profile.bufferForPlaybackAfterRebufferMs,
                forcedDurationMs.coerceAtMost(MAX_FORCED_REBUFFER_MS)
            )
            return EffectiveAudioBufferConfig(
                profile = profile,
                minBufferMs = minBufferMs,
                maxBufferMs = maxBufferMs,
                bufferForPlaybackMs = bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs,
                targetBufferMs = minBufferMs
            )
        }

    val recoveryConfig: EffectiveAudioBufferConfig?
        get() {
            // Min, max and target stay the same, but playback may start after at most 8000 ms,
            // e.g. a forced 20000 ms start drops to 8000; lower values are unchanged.
            val config = effectiveConfig ?: return null
            return config.copy(
                bufferForPlaybackMs = config.bufferForPlaybackMs.coerceAtMost(
                    RECOVERY_START_BUFFER_MS
                ),
                bufferForPlaybackAfterRebufferMs = config.bufferForPlaybackAfterRebufferMs.coerceAtMost(
                    RECOVERY_START_BUFFER_MS
                )
            )
        }

    companion object {
        const val DEFAULT_ENABLED = false
        private const val FORCED_BUFFER_HEADROOM_MS = 5_000
        private const val RECOVERY_START_BUFFER_MS = 8_000
        private const val MAX_FORCED_REBUFFER_MS = 15_000

        /**
         * Null or unknown stored values fall back to disabled, FAST and OFF.
         */
        fun fromStoredValues(
            enabled: Boolean?,
            profileValue: String?,
            forcedPrebufferSeconds: Int? = null
        ): AudioBufferSettings {
            return AudioBufferSettings(
                enabled = enabled ?: DEFAULT_ENABLED,
                profile = AudioBufferProfile.fromStorageValue(profileValue),
                forcedPrebuffer = ForcedPrebufferDuration.fromStoredSeconds(forcedPrebufferSeconds)
            )
        }
    }
}
