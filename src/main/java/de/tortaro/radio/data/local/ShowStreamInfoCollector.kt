/*
 * Reads the show-stream-info flag from each preferences snapshot and emits it to the wrapped
 * collector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowStreamInfoCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // This defaults to true when safeGet returns null, like the clock and buffer-status flags.
        collector.emit(
            value = store.safeGet(value, store.showStreamInfoKey) ?: true
        )
    }
}
