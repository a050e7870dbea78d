/*
 * Maps each preferences snapshot to the prefer-HLS flag for one downstream collector;
 * PreferHlsStreamFlow creates one per collection.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferHlsStreamCollector(
    private val downstream: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // With no stored value, this setting reads as true.
        downstream.emit(store.safeGet(value, store.preferHlsStreamKey) ?: true)
    }
}
