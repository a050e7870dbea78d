@file:JvmName("PlayerUiStateKt")

package de.tortaro.radio.ui.player

/**
 * An observed network failure overrides the reconnect cause with NETWORK_UNSTABLE.
 */
fun terminalReasonForReconnectLimit(
    reconnectCause: PlaybackInterruptionReason,
    networkFailureObserved: Boolean
): PlaybackInterruptionReason =
    if (networkFailureObserved) PlaybackInterruptionReason.NETWORK_UNSTABLE else reconnectCause

/**
 * Every condition must hold; a stopped, errored or mismatched stream rejects the callback.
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
