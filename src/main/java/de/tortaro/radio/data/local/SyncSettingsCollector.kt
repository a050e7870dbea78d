/*
 * Builds a SyncSettings value from each Preferences snapshot by reading five entries through the
 * store, and emits it downstream.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.SyncSettings
import kotlinx.coroutines.flow.FlowCollector

internal class SyncSettingsCollector(
    private val downstream: FlowCollector<SyncSettings>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {

    // Missing flags default to true, a missing last sync time to 0.
    override suspend fun emit(value: Preferences) {
        // The arguments are positional and must follow the SyncSettings constructor order, and the
        // update interval alone is decoded by the store rather than given a default here.
        downstream.emit(
            SyncSettings(
                store.safeGet(value, store.autoUpdateStationsKey) ?: true,
                store.decodeUpdateInterval(store.safeGet(value, store.updateIntervalKey)),
                store.safeGet(value, store.wifiOnlyUpdateKey) ?: true,
                store.safeGet(value, store.hideBrokenInSearchKey) ?: true,
                store.safeGet(value, store.lastStationSyncKey) ?: 0L
            )
        )
    }
}
