/*
 * Groups the kiosk display and exit switches, all on by default.
 */
package de.tortaro.radio.domain.model

data class KioskSettings(
    val fullscreenEnabled: Boolean = true,
    val hideSystemBars: Boolean = true,
    val blockBackButton: Boolean = true,
    val requirePinToExit: Boolean = true,
    val keepScreenOn: Boolean = true
)
