/*
 * Suspends while the player view model's UI state is collected, handing each emitted state to a
 * single PlayerPanelCollector built around the given views. It returns only when that collection
 * ends or the calling coroutine is cancelled.
 */
package de.tortaro.radio.ui

import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/**
 * Collect PlayerViewModel.uiState and push the latest player, now-playing
 * and play/stop/mute UI state to the views each time it changes.
 */
internal suspend fun MainActivity.collectPlayerState(
    nowPlayingStatus: TextView,
    streamInfoText: TextView,
    nowPlayingClock: TextView,
    nowPlayingName: TextView,
    nowPlayingLogoImage: ImageView,
    playStopButton: MaterialButton,
    muteButton: MaterialButton,
    playerErrorText: TextView
) {
    // Flow collection calls emit once per value, each call finishing before the next starts.
    playerViewModel.uiState.collect(
        PlayerPanelCollector(
            mainActivity = this@collectPlayerState,
            nowPlayingStatus = nowPlayingStatus,
            streamInfoText = streamInfoText,
            nowPlayingClock = nowPlayingClock,
            nowPlayingName = nowPlayingName,
            nowPlayingLogoImage = nowPlayingLogoImage,
            playStopButton = playStopButton,
            muteButton = muteButton,
            playerErrorText = playerErrorText
        )
    )
}
