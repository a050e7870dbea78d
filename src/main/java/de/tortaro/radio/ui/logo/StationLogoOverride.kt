/*
 * One manifest entry, mapping a station UUID to a logo URL.
 */
package de.tortaro.radio.ui.logo

data class StationLogoOverride(
    val stationUuid: String = "",
    val stationName: String? = null,
    val logoUrl: String = "",
)
