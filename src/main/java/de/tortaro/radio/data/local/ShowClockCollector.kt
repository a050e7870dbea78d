/*
 * Converts each preferences snapshot into the show-clock flag and forwards it, one emission per
 * snapshot.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowClockCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A null from safeGet falls back to true, so the clock is shown by default.
        collector.emit(
            value = store.safeGet(value, store.showClockKey) ?: true
        )
    }
}
