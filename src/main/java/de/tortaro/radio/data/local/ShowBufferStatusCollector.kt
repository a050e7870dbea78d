/*
 * Maps each preferences snapshot to the show-buffer-status flag for the downstream collector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowBufferStatusCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When safeGet returns null, the status is shown, so the default is true.
        collector.emit(
            value = store.safeGet(value, store.showBufferStatusKey) ?: true
        )
    }
}
