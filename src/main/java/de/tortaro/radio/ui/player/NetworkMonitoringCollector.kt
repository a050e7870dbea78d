/*
 * Stores each emitted value as networkMonitoringEnabled in the view model's UI state, and the same
 * copy forces networkAvailable to true, so an earlier false cannot outlive the emission.
 */
package de.tortaro.radio.ui.player

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class NetworkMonitoringCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._uiState.update { state ->
            state.copy(
                networkMonitoringEnabled = value,
                // Every change of this setting resets the availability flag.
                networkAvailable = true
            )
        }
    }
}
