/*
 * Forwards each emitted Boolean straight to the stream player's diagnostics switch, without
 * touching UI state.
 */
package de.tortaro.radio.ui.player

import de.tortaro.radio.player.StreamPlayer

import kotlinx.coroutines.flow.FlowCollector

private class StreamDiagnosticsCollector(
    private val player: StreamPlayer
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        player.setDiagnosticsEnabled(value)
    }
}
