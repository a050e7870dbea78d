/*
 * Pushes each emitted maxAttempts into the view model's shared reconnect limiter and logs it. A
 * non-positive value makes updateMaxAttempts throw, and the exception ends this collection.
 */
package de.tortaro.radio.ui.player

import android.util.Log

import de.tortaro.radio.domain.model.ReconnectSettings

import kotlinx.coroutines.flow.FlowCollector

internal class ReconnectSettingsCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<ReconnectSettings> {
    override suspend fun emit(settings: ReconnectSettings) {
        viewModel.reconnectLimiter.updateMaxAttempts(settings.maxAttempts)
        Log.i(
            "PlayerViewModel",
            "Reconnect limit configured maxAttempts=${settings.maxAttempts}"
        )
    }
}
