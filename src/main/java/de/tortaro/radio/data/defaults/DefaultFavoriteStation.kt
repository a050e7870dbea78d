/*
 * Pairs a default favorite's name with a station UUID that may be null.
 */
package de.tortaro.radio.data.defaults

data class DefaultFavoriteStation(
    val name: String,
    val stationUuid: String?,
)
