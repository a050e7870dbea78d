package de.tortaro.radio.ui.admin

import de.tortaro.radio.domain.model.StartOrientation

/** Anzeige, Vollbild, Bildschirm — ohne Audio und Bedienung. */
data class DisplaySettingsUiState(
    val keepScreenOn: Boolean = true,
    val showStreamInfo: Boolean = true,
    val fullscreenEnabled: Boolean = true,
    val hideSystemBars: Boolean = true,
    val startOrientation: StartOrientation = StartOrientation.DEFAULT,
)
