/*
 * Redraws the player panel from each emitted PlayerUiState. The panel-mode controller is updated
 * first, and the responsive layout is reapplied when it reports a change. The clock formatter,
 * now-playing box, logo sizing, clock placement, station logo, play/stop button and mute button
 * are then refreshed from the same state, and the error label is hidden.
 */
package de.tortaro.radio.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.ui.logo.loadStationLogo
import de.tortaro.radio.ui.player.PlayerUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds the views for one collection; MainActivity supplies the layout helpers and the shared
 * panel-mode controller.
 */
internal class PlayerPanelCollector(
    private val mainActivity: MainActivity,
    private val nowPlayingStatus: TextView,
    private val streamInfoText: TextView,
    private val nowPlayingClock: TextView,
    private val nowPlayingName: TextView,
    private val nowPlayingLogoImage: ImageView,
    private val playStopButton: MaterialButton,
    private val muteButton: MaterialButton,
    private val playerErrorText: TextView
) : FlowCollector<PlayerUiState> {

    override suspend fun emit(state: PlayerUiState) {
        val layoutClass = mainActivity.resources.configuration.deviceLayoutClass()
        // Returns true only when the panel mode changed. It runs before the isExpanded() query
        // further down, so clock placement sees the mode set by this state.
        val modeChanged = mainActivity.playerPanelModeController.onPlayerState(
            currentPlaybackSessionId = state.playbackSessionId,
            status = state.status,
            autoExpandEnabled = state.autoExpandPlayerPanel,
            autoExpandSettingLoaded = state.autoExpandPlayerPanelLoaded
        )
        if (modeChanged) {
            mainActivity.applyResponsiveMainLayout(mainActivity.resources.configuration)
        }

        // A new formatter is assigned on every emission, and the clock tick loop reads
        // clockTimeFormatter on each pass, so a change to the 24-hour setting reaches both clock
        // labels.
        mainActivity.clockTimeFormatter = ClockTimeFormatter(state.use24HourClock)
        // A null station or a null URL yields null, and null == false is false. A URL of "   " is
        // blank, so it also counts as not playable.
        val hasPlayableStation = state.currentStation?.resolvedStreamUrl()?.isBlank() == false
        val isPlayingOrLoading = mainActivity.isPlaybackActive(state.status)

        mainActivity.renderNowPlayingBox(
            state,
            nowPlayingStatus,
            streamInfoText,
            nowPlayingClock,
            nowPlayingName,
            nowPlayingLogoImage
        )
        mainActivity.updateExpandedLandscapeLogoSize(
            nowPlayingLogoImage,
            nowPlayingName,
            streamInfoText,
            layoutClass
        )
        mainActivity.updateClockPlacement(
            state.showClock,
            with(mainActivity) { resources.configuration.isLandscape() },
            mainActivity.playerPanelModeController.isExpanded(),
            layoutClass
        )
        nowPlayingLogoImage.loadStationLogo(state.currentStation)
        // Stays visible during playback or loading even when the station has no usable URL; it is
        // gone only when idle with nothing playable.
        playStopButton.visibility = if (isPlayingOrLoading || hasPlayableStation) {
            View.VISIBLE
        } else {
            View.GONE
        }
        playStopButton.text = mainActivity.getString(
            if (isPlayingOrLoading) R.string.stop else R.string.play
        )
        playStopButton.setIconResource(
            if (isPlayingOrLoading) R.drawable.ic_stop else R.drawable.ic_play_arrow
        )
        playStopButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                mainActivity,
                if (isPlayingOrLoading) R.color.stop_button else R.color.play_button
            )
        )
        mainActivity.updateMuteButton(
            muteButton,
            state.isMuted,
            with(mainActivity) { resources.configuration.isLandscape() },
            layoutClass
        )
        // The error text is hidden on every emission, whatever the state holds.
        playerErrorText.visibility = View.GONE
    }
}
