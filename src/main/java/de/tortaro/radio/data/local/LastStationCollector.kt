/*
 * Converts each Preferences snapshot into the last station, or null, by reading the stored value
 * and decoding it through the store.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.FlowCollector

internal class LastStationCollector(
    private val downstream: FlowCollector<RadioStation?>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // The raw value goes to decodeStation even when null, and its result is emitted as is.
        downstream.emit(store.decodeStation(store.safeGet(value, store.lastStationKey)))
    }
}
