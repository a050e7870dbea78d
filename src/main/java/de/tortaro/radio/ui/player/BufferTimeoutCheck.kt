/*
 * Suspends for timeoutMs, then re-reads the view model state and proceeds only if it is still in
 * bufferingStatus with a station set and no user stop; it then logs the stall, drops any pending
 * network-recovery restart, and starts a reconnect.
 */
package de.tortaro.radio.ui.player

import android.util.Log

import kotlinx.coroutines.delay

internal suspend fun checkBufferTimeout(
    timeoutMs: Long,
    viewModel: PlayerViewModel,
    bufferingStatus: PlayerStatus
) {
    delay(timeoutMs)
    val state = viewModel._uiState.value
    if (state.status != bufferingStatus || state.currentStation == null || viewModel.userStopped) {
        return
    }
    val bufferStartedAt = viewModel.bufferingStartedAt
    // Uses the recorded buffering start when present; otherwise it reports timeoutMs itself as the
    // duration.
    val duration = bufferStartedAt?.let { System.currentTimeMillis() - it } ?: timeoutMs
    Log.w(
        "PlayerViewModel",
        "Buffering timeout after ${duration}ms configuredTimeoutMs=$timeoutMs stationuuid=${state.currentStation.id}"
    )
    if (viewModel.networkRecoveryRestartPending) {
        viewModel.networkRecoveryRestartPending = false
        viewModel.networkRecoveryTimeoutJob?.cancel()
        Log.w(
            "PlayerViewModel",
            "Network recovery restart did not reach playback before timeout stationuuid=${state.currentStation.id}"
        )
    }
    viewModel.startReconnect(
        "buffer timeout after ${duration}ms",
        if (viewModel.networkFailureObservedSinceStablePlayback) {
            PlaybackInterruptionReason.NETWORK_UNSTABLE
        } else {
            PlaybackInterruptionReason.STREAM_TIMEOUT
        }
    )
}
