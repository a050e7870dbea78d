/*
 * Tracks whether the player panel is expanded, auto-expanding it once per playback session and
 * collapsing it when playback stops. onPlayerState takes every player state change and returns
 * whether the expanded flag changed; toggle and setExpanded apply manual changes. snapshot and
 * restore carry the session state across recreation, so a restored session does not auto-expand
 * again.
 */
package de.tortaro.radio.ui

import de.tortaro.radio.ui.player.PlayerStatus

class PlayerPanelModeController {
    private var isExpanded = false
    private var playbackSessionId = 0L
    private var autoExpandConsumed = false
    private var previousPlaybackActive = false
    /**
     * Set by restore only when a positive session id was saved, and cleared by the next
     * onPlayerState, so it affects only the first observation after restoring.
     */
    private var restoredStatePendingFirstObservation = false

    fun isExpanded(): Boolean = isExpanded

    fun toggle(): Boolean {
        setExpanded(!isExpanded)
        return isExpanded
    }

    fun setExpanded(expanded: Boolean): Boolean {
        val changed = isExpanded != expanded
        isExpanded = expanded
        return changed
    }

    fun snapshot(): PlayerPanelModeSnapshot =
        PlayerPanelModeSnapshot(
            isExpanded = isExpanded,
            playbackSessionId = playbackSessionId,
            autoExpandConsumed = autoExpandConsumed,
            previousPlaybackActive = previousPlaybackActive
        )

    fun restore(snapshot: PlayerPanelModeSnapshot) {
        isExpanded = snapshot.isExpanded
        playbackSessionId = snapshot.playbackSessionId
        autoExpandConsumed = snapshot.autoExpandConsumed
        previousPlaybackActive = snapshot.previousPlaybackActive
        restoredStatePendingFirstObservation = snapshot.playbackSessionId > 0
    }

    fun onPlayerState(
        currentPlaybackSessionId: Long,
        status: PlayerStatus,
        autoExpandEnabled: Boolean,
        autoExpandSettingLoaded: Boolean
    ): Boolean {
        val previousExpanded = isExpanded
        val playbackIsActive = status.isActiveForPanelMode
        val startsNewSession = currentPlaybackSessionId != playbackSessionId
        // On the first observation after restore, a LOADING state that reuses the saved positive
        // id after auto-expand was consumed is handled as a new session, so auto-expand can fire
        // again.
        val restoredSessionCollision =
            restoredStatePendingFirstObservation &&
                status == PlayerStatus.LOADING &&
                currentPlaybackSessionId > 0 &&
                currentPlaybackSessionId == playbackSessionId &&
                autoExpandConsumed

        restoredStatePendingFirstObservation = false
        if (startsNewSession || restoredSessionCollision) {
            playbackSessionId = currentPlaybackSessionId
            autoExpandConsumed = false
        }

        // Consumed on the first PLAYING once the setting is loaded, even when it is disabled.
        // Example: LOADING, PLAYING, BUFFERING, PLAYING in one session expands only at the first
        // PLAYING.
        if (status == PlayerStatus.PLAYING && autoExpandSettingLoaded && !autoExpandConsumed) {
            autoExpandConsumed = true
            if (autoExpandEnabled) {
                isExpanded = true
            }
        }

        // Collapses only on the change from active to inactive, so a panel expanded by hand while
        // idle stays open.
        if (!playbackIsActive && previousPlaybackActive) {
            isExpanded = false
        }
        previousPlaybackActive = playbackIsActive
        return previousExpanded != isExpanded
    }

    private val PlayerStatus.isActiveForPanelMode: Boolean
        get() = when (this) {
            PlayerStatus.LOADING,
            PlayerStatus.PREBUFFERING,
            PlayerStatus.PLAYING,
            PlayerStatus.BUFFERING,
            PlayerStatus.APPLYING_BUFFER,
            PlayerStatus.RECONNECTING -> true
            PlayerStatus.IDLE,
            PlayerStatus.STOPPED,
            PlayerStatus.ERROR -> false
        }
}
