/*
 * Returns an edit block that saves the last station as Gson JSON, or clears it when station is
 * null.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.MutablePreferences

import de.tortaro.radio.domain.model.RadioStation

/**
 * Write block used to update last-station preference.
 */
internal fun saveLastStationBlock(
    station: RadioStation?,
    store: RadioPreferencesStore
): suspend (MutablePreferences) -> Unit {
    return { prefs: MutablePreferences ->
        if (station == null) {
            // Removing the key leaves nothing stored to read back later.
            prefs.remove(store.lastStationKey)
        } else {
            prefs[store.lastStationKey] = store.gson.toJson(station)
        }
    }
}
