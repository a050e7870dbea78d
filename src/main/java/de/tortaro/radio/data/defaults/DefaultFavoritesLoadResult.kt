/*
 * Bundles a manifest, its cached station entities, missing station names, a fallback flag and a
 * primary station UUID that may be null.
 */
package de.tortaro.radio.data.defaults

import de.tortaro.radio.data.local.db.CachedStationEntity

data class DefaultFavoritesLoadResult(
    val manifest: DefaultFavoritesManifest,
    val favorites: List<CachedStationEntity>,
    val missingStationNames: List<String>,
    val usedFallback: Boolean,
    val primaryFavoriteStationUuid: String?,
)
