@file:JvmName("PlayerViewModelKt")

package de.tortaro.radio.ui.player

import kotlin.math.max

private const val BUFFER_TIMEOUT_MS = 30_000L

private const val START_BUFFER_TIMEOUT_MARGIN_MS = 15_000L

fun bufferTimeoutMs(
    status: PlayerStatus,
    requiredPlaybackBufferMs: Long
): Long {
    // Start-up buffering gets the required buffer plus a 15s margin, never below 30s. For example,
    // 20_000 gives 35_000 and 5_000 stays 30_000. Negative requirements count as 0.
    return if (status == PlayerStatus.PREBUFFERING || status == PlayerStatus.APPLYING_BUFFER) {
        max(
            BUFFER_TIMEOUT_MS,
            requiredPlaybackBufferMs.coerceAtLeast(0L) + START_BUFFER_TIMEOUT_MARGIN_MS
        )
    } else {
        BUFFER_TIMEOUT_MS
    }
}

// playbackState 2 is the player's buffering state.
fun adoptedPlayerStatus(
    isPlaying: Boolean,
    playbackState: Int,
    hasStartedPlayback: Boolean
): PlayerStatus {
    return when {
        isPlaying -> PlayerStatus.PLAYING
        // Buffering before the first playback is prebuffering; once playback has started it is a
        // rebuffer.
        playbackState == 2 && hasStartedPlayback ->
            PlayerStatus.BUFFERING

        playbackState == 2 ->
            PlayerStatus.PREBUFFERING

        else -> PlayerStatus.LOADING
    }
}

fun requiresAdoptedBufferTimeout(status: PlayerStatus): Boolean {
    return status == PlayerStatus.PREBUFFERING ||
        status == PlayerStatus.BUFFERING
}

fun shouldAdoptStoredStation(
    playbackIntentActive: Boolean,
    playRequestStationId: String?,
    currentStationId: String?
): Boolean {
    // Adopt only when nothing is requested and no station is already selected.
    return !playbackIntentActive &&
        playRequestStationId == null &&
        currentStationId == null
}

fun hasExplicitPlaybackRequest(
    playbackIntentActive: Boolean,
    playRequestStationId: String?,
    status: PlayerStatus
): Boolean {
    // Listed statuses count as a request even when the intent and the pending station are both
    // absent.
    return playbackIntentActive ||
        playRequestStationId != null ||
        status in setOf(
            PlayerStatus.LOADING,
            PlayerStatus.PREBUFFERING,
            PlayerStatus.PLAYING,
            PlayerStatus.BUFFERING,
            PlayerStatus.APPLYING_BUFFER,
            PlayerStatus.RECONNECTING
        )
}
