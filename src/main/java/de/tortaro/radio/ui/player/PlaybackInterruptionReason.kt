package de.tortaro.radio.ui.player

/**
 * Reason reported for an interruption of playback.
 */
enum class PlaybackInterruptionReason {
    NETWORK_LOST,
    NETWORK_RESTORED,
    /**
     * Reported instead of the reconnect cause once network failure was observed.
     */
    NETWORK_UNSTABLE,
    STREAM_TIMEOUT,
    PLAYER_ERROR,
    STREAM_ENDED
}
