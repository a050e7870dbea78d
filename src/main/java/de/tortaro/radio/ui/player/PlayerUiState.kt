/*
 * Holds an immutable snapshot of player UI state whose defaults describe an idle session with no
 * station, plus two pure helpers for playback decisions. One picks the interruption reason to
 * report once reconnecting gives up; the other decides whether a player's playing report should be
 * taken as real playback.
 */
package de.tortaro.radio.ui.player

import de.tortaro.radio.domain.model.RadioStation

/**
 * Immutable playback state for the player UI.
 */
data class PlayerUiState(
    val playbackSessionId: Long = 0L,
    val currentStation: RadioStation? = null,
    val status: PlayerStatus = PlayerStatus.IDLE,
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val isMuted: Boolean = false,
    val errorMessage: String? = null,
    val interruptionReason: PlaybackInterruptionReason? = null,
    val reconnectLimitReached: Boolean = false,
    val streamInfo: String? = null,
    val showStreamInfo: Boolean = true,
    val showBufferStatus: Boolean = true,
    val showClock: Boolean = true,
    val use24HourClock: Boolean = true,
    val autoExpandPlayerPanel: Boolean = true,
    val autoExpandPlayerPanelLoaded: Boolean = false,
    val confirmStop: Boolean = true,
    val hasExplicitPlaybackRequest: Boolean = false,
    val internetAvailable: Boolean = true,
    val hasLocalNetwork: Boolean = true,
    val networkMonitoringEnabled: Boolean = true,
    val networkAvailable: Boolean = true,
    val shuffleActive: Boolean = false,
    val sleepTimerActive: Boolean = false
)

/**
 * An observed network failure overrides whatever caused the reconnect; for example STREAM_TIMEOUT
 * with networkFailureObserved true yields NETWORK_UNSTABLE, while false returns STREAM_TIMEOUT
 * unchanged.
 */
fun terminalReasonForReconnectLimit(
    reconnectCause: PlaybackInterruptionReason,
    networkFailureObserved: Boolean
): PlaybackInterruptionReason =
    if (networkFailureObserved) PlaybackInterruptionReason.NETWORK_UNSTABLE else reconnectCause

/**
 * Returns true only when all five checks pass, so a playing report after a user stop, in ERROR or
 * STOPPED status, or for a non-matching stream is rejected.
 */
fun shouldAcceptPlayingCallback(
    status: PlayerStatus,
    userStopped: Boolean,
    playbackIntentActive: Boolean,
    playerReportsPlaying: Boolean,
    currentStreamMatchesStation: Boolean
): Boolean =
    !userStopped &&
        playbackIntentActive &&
        playerReportsPlaying &&
        status != PlayerStatus.ERROR &&
        status != PlayerStatus.STOPPED &&
        currentStreamMatchesStation
