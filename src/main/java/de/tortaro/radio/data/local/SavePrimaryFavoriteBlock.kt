/*
 * Returns an edit block that points the primary favorite at a station UUID, or clears that
 * pointer.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Write block used to update primary favorite pointer in preferences.
 */
internal fun savePrimaryFavoriteBlock(
    stationUuid: String?,
    store: RadioPreferencesStore
): suspend (MutablePreferences) -> Unit {
    return { prefs: MutablePreferences ->
        if (stationUuid.isNullOrBlank()) {
            prefs.remove(store.primaryFavoriteStationUuidKey)
        } else {
            prefs[store.primaryFavoriteStationUuidKey] = stationUuid
        }
    }
}
