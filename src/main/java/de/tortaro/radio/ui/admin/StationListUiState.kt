/*
 * Immutable screen state for the station list: sync settings, station and default-favorites sync
 * progress, an optional status message, and preformatted label texts.
 */
package de.tortaro.radio.ui.admin

import de.tortaro.radio.domain.model.StationSyncState
import de.tortaro.radio.domain.model.SyncSettings

/**
 * Every field has a default, so StationListUiState() gives an idle state with no message and empty
 * labels.
 */
data class StationListUiState(
    val settings: SyncSettings = SyncSettings(),
    val syncState: StationSyncState = StationSyncState.IDLE,
    val defaultFavoritesState: DefaultFavoritesState = DefaultFavoritesState.IDLE,
    val statusMessage: String? = null,
    val lastSyncLabel: String = "",
    val defaultFavoritesLastSyncLabel: String = "",
    val defaultFavoritesVersionLabel: String = ""
)
