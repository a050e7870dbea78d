package de.tortaro.radio.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.ui.player.PlayerStatus
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Re-render the buffer status once a second while the coroutine is
 * active. The buffered duration is read from the stream player and
 * reported as zero while the player is LOADING.
 */
internal suspend fun MainActivity.renderBufferStatusLoop(
    bufferStatusContainer: View,
    playerStatusProgress: ProgressBar,
    bufferStatusText: TextView
) {
    // Throws ClassCastException if the application is not TortaroApp. It is fetched once for
    // the whole loop.
    val streamPlayer = (application as TortaroApp).streamPlayer
    while (currentCoroutineContext().isActive) {
        // Reads the current value instead of collecting, so the buffer is refreshed every second
        // even without state changes.
        val state = playerViewModel.uiState.value
        val bufferedDurationMs = if (state.status == PlayerStatus.LOADING) {
            0L
        } else {
            streamPlayer.totalBufferedDurationMs
        }
        renderBufferStatus(
            bufferStatusContainer,
            playerStatusProgress,
            bufferStatusText,
            visible = state.showBufferStatus && isPlaybackActive(state.status),
            bufferedDurationMs = bufferedDurationMs,
            targetDurationMs = streamPlayer.bufferTargetDurationMs
        )
        // A fixed pause, not aligned to second boundaries.
        delay(1000L)
    }
}
