/*
 * Plain copy of the controller state that outlives recreation.
 */
package de.tortaro.radio.ui

data class PlayerPanelModeSnapshot(
    val isExpanded: Boolean = false,
    val playbackSessionId: Long = 0,
    val autoExpandConsumed: Boolean = false,
    val previousPlaybackActive: Boolean = false
)
