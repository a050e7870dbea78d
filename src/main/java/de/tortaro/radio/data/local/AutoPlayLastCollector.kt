/*
 * Turns each preferences snapshot into the auto-play-last setting and forwards it downstream, one
 * Boolean per snapshot.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayLastCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    /**
     * Unchanged values are emitted again, because nothing here filters repeats.
     */
    override suspend fun emit(value: Preferences) {
        // A null from safeGet means auto-play is off.
        collector.emit(
            value = store.safeGet(value, store.autoPlayLastKey) ?: false
        )
    }
}
