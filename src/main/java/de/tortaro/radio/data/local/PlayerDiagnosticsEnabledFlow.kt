/*
 * Exposes the player diagnostics flag as a Flow<Boolean> by running the source preferences flow
 * through PlayerDiagnosticsEnabledCollector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerDiagnosticsEnabledFlow(
    private val flow: Flow<androidx.datastore.preferences.core.Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts its own collection of the source flow, with a fresh adapter
        // around that caller's collector.
        flow.collect(PlayerDiagnosticsEnabledCollector(collector, store))
    }
}
