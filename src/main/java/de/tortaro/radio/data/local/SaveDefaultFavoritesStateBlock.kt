/*
 * Returns an edit block that sets the primary favorite, the default-favorites version and the sync
 * timestamp in one edit.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Write block used to update default favorites metadata.
 */
internal fun saveDefaultFavoritesStateBlock(
    primaryStationUuid: String?,
    store: RadioPreferencesStore,
    version: Int,
    timestamp: Long
): suspend (MutablePreferences) -> Unit {
    return { prefs: MutablePreferences ->
        if (primaryStationUuid.isNullOrBlank()) {
            prefs.remove(store.primaryFavoriteStationUuidKey)
        } else {
            prefs[store.primaryFavoriteStationUuidKey] = primaryStationUuid
        }
        // These two keys are written whichever UUID branch ran.
        prefs[store.defaultFavoritesVersionKey] = version
        prefs[store.defaultFavoritesLastSyncKey] = timestamp
    }
}
