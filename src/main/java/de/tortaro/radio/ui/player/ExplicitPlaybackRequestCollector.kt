/*
 * Copies each emitted Boolean into the view model's UI state as hasExplicitPlaybackRequest,
 * through an atomic update that keeps all other fields.
 */
package de.tortaro.radio.ui.player

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class ExplicitPlaybackRequestCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._uiState.update { state ->
            state.copy(
                hasExplicitPlaybackRequest = value
            )
        }
    }
}
