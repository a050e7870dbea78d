/*
 * Turns each Preferences snapshot into one Boolean for the wrapped collector, with true used when
 * the lookup yields null.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the confirm-stop flag, defaulting to true when unset. */
internal class ConfirmStopCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore,
) : FlowCollector<Preferences> {
    /**
     * Each snapshot produces exactly one emission, even when the flag is unchanged.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(store.safeGet(value, store.confirmStopKey) ?: true)
    }
}
