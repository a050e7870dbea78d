/*
 * Keeps the primary UUID only while some favorites entry with that stationUuid is still marked
 * favorite; otherwise returns null.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.data.local.db.CachedStationEntity

private fun primaryFavoriteStationUuid(
    primaryUuid: String?,
    favorites: List<CachedStationEntity>
): String? {
    if (primaryUuid == null) return null
    return primaryUuid.takeIf { uuid ->
        favorites.any { it.stationUuid == uuid && it.isFavorite }
    }
}
