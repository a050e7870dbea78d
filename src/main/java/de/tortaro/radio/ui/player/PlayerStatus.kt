package de.tortaro.radio.ui.player

/**
 * Detailed lifecycle state for a single requested playback stream.
 */
enum class PlayerStatus {
    IDLE,
    LOADING,
    PREBUFFERING,
    PLAYING,
    BUFFERING,
    APPLYING_BUFFER,
    RECONNECTING,
    /**
     * Playing callbacks are rejected in this state and in ERROR.
     */
    STOPPED,
    ERROR
}
