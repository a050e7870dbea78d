package de.tortaro.radio.ui.player

/**
 * Buffer state derived from the buffered duration relative to the target duration.
 */
enum class BufferHealth {
    HEALTHY,
    LOW,
    /**
     * Also returned when the target duration is zero or negative.
     */
    CRITICAL
}
