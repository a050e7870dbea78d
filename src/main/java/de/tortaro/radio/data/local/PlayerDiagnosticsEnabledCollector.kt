/*
 * Reads the player diagnostics flag from each preferences snapshot and forwards it as a Boolean to
 * the wrapped collector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerDiagnosticsEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // If safeGet yields null, true is sent, so diagnostics are reported as enabled.
        collector.emit(store.safeGet(value, store.playerDiagnosticsEnabledKey) ?: true)
    }
}
