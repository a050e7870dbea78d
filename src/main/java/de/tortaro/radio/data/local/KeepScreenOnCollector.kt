/*
 * Turns each Preferences snapshot into one Boolean for the wrapped collector, with true used when
 * the lookup yields null.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the keep-screen-on flag, defaulting to true when unset. */
internal class KeepScreenOnCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore,
) : FlowCollector<Preferences> {
    /**
     * KioskSettingsCollector reads the same key with the same default, so both report the same
     * value for any snapshot.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(store.safeGet(value, store.keepScreenOnKey) ?: true)
    }
}
