package de.tortaro.radio.ui

/**
 * Ordered from smallest to largest smallest-screen-width in dp.
 */
enum class DeviceLayoutClass {
    COMPACT,
    TABLET,
    LARGE
}
