/*
 * Keeps one StationListUiState flow for the station list settings screen, filled by five
 * collectors started in init that mirror the repository's sync settings, default favorites
 * timestamp and version, and the sync manager's state and status message. Setting changes go
 * through updateSettings, which edits the shown settings first and then saves them; the settings
 * collector later replaces them with whatever the repository emits. loadDefaultFavorites runs the
 * repository load on the IO dispatcher, turns the outcome into one message, and reports it both in
 * the state and through a callback. Timestamps and versions at or below zero become the
 * never-synced or unknown-version strings.
 */
package de.tortaro.radio.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.data.sync.StationSyncManager
import de.tortaro.radio.domain.model.SyncSettings
import de.tortaro.radio.domain.model.SyncUpdateInterval
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

class StationListSettingsViewModel(
    application: Application
) : AndroidViewModel(application) {
    /**
     * The cast requires the running Application to be TortaroApp; any other type throws
     * ClassCastException when the view model is created.
     */
    private val app = application as TortaroApp
    private val repository: RadioRepository = app.radioRepository
    private val syncManager: StationSyncManager = app.stationSyncManager
    /**
     * The fixed German locale and pattern give day, month and four-digit year, then 24-hour hours
     * and minutes, whatever the device language is.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMANY)
    private val _uiState = MutableStateFlow(StationListUiState())
    val uiState: StateFlow<StationListUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces the whole settings object and recomputes the last-sync label
            // from the stored timestamp.
            repository.syncSettings.collect { settings ->
                _uiState.update {
                    it.copy(
                        settings = settings,
                        lastSyncLabel = formatLastSync(settings.lastSyncTimestamp)
                    )
                }
            }
        }

        viewModelScope.launch {
            repository.defaultFavoritesLastSyncTimestamp.collect { timestamp ->
                _uiState.update {
                    // A null timestamp is passed as 0, so it shows the never-synced text.
                    it.copy(defaultFavoritesLastSyncLabel = formatDefaultFavoritesLastSync(timestamp ?: 0L))
                }
            }
        }

        viewModelScope.launch {
            repository.defaultFavoritesVersion.collect { version ->
                _uiState.update {
                    // A null version is passed as 0, which maps to the unknown-version text.
                    it.copy(defaultFavoritesVersionLabel = formatDefaultFavoritesVersion(version ?: 0))
                }
            }
        }

        viewModelScope.launch {
            syncManager.syncState.collect { status ->
                _uiState.update { it.copy(syncState = status) }
            }
        }

        viewModelScope.launch {
            syncManager.statusMessage.collect { status ->
                _uiState.update { current ->
                    current.copy(
                        statusMessage = status,
                        lastSyncLabel = if (status == getApplication<Application>().getString(R.string.station_list_sync_success)) {
                            formatLastSync(System.currentTimeMillis())
                        } else {
                            current.lastSyncLabel
                        }
                    )
                }
            }
        }
    }

    fun setAutoUpdate(enabled: Boolean) {
        updateSettings { copy(autoUpdateEnabled = enabled) }
    }

    fun setInterval(interval: SyncUpdateInterval) {
        updateSettings { copy(updateInterval = interval) }
    }

    fun setWifiOnly(enabled: Boolean) {
        updateSettings { copy(wifiOnly = enabled) }
    }

    fun setHideBrokenInSearch(enabled: Boolean) {
        updateSettings { copy(hideBrokenInSearch = enabled) }
    }

    fun syncNow() {
        syncManager.syncNow(true)
    }

    fun loadDefaultFavorites(onResult: (String) -> Unit) {
        // Ignores calls while a load is running; the state becomes IDLE again once the load ends,
        // on success or failure.
        if (_uiState.value.defaultFavoritesState == DefaultFavoritesState.LOADING) return

        viewModelScope.launch {
            _uiState.update {
                it.copy(defaultFavoritesState = DefaultFavoritesState.LOADING)
            }

            val message = withContext(Dispatchers.IO) {
                val context = getApplication<Application>()
                // Any exception from the load is turned into the load-failed message instead of
                // reaching the caller.
                runCatching { repository.loadAndReplaceDefaultFavorites() }
                    .fold(
                        onSuccess = { result ->
                            if (result.favorites.isEmpty()) {
                                context.getString(R.string.default_favorites_none_loaded)
                            } else {
                                // Lines are joined with newlines: an optional fallback line, the
                                // loaded line, a count line with loaded favorites against manifest
                                // station names, and an optional missing-names line; for example,
                                // 8 of 10 found with a fallback gives four lines, the last listing
                                // the two missing names separated by commas.
                                buildString {
                                    if (result.usedFallback) {
                                        append(context.getString(R.string.default_favorites_used_fallback))
                                        append('\n')
                                    }
                                    append(context.getString(R.string.default_favorites_loaded))
                                    append('\n')
                                    append(
                                        context.getString(
                                            R.string.default_favorites_result_count,
                                            result.favorites.size,
                                            result.manifest.stationNames.size
                                        )
                                    )
                                    if (result.missingStationNames.isNotEmpty()) {
                                        append('\n')
                                        append(
                                            context.getString(
                                                R.string.default_favorites_missing,
                                                result.missingStationNames.joinToString(", ")
                                            )
                                        )
                                    }
                                }
                            }
                        },
                        onFailure = {
                            context.getString(R.string.default_favorites_load_failed)
                        }
                    )
            }

            // This overwrites any sync status message with the favorites result.
            _uiState.update {
                it.copy(
                    defaultFavoritesState = DefaultFavoritesState.IDLE,
                    statusMessage = message
                )
            }
            // The callback runs only after the state already shows the result, and it receives the
            // same text.
            onResult(message)
        }
    }

    private fun updateSettings(transform: SyncSettings.() -> SyncSettings) {
        viewModelScope.launch {
            // Builds on the settings shown and shows the change at once, so a second change made
            // before the repository emits the first back keeps the first.
            val updated = _uiState.updateAndGet { it.copy(settings = it.settings.transform()) }.settings
            // The save runs after the local update, so the screen shows the new value before the
            // repository confirms it.
            repository.saveSyncSettings(updated)
        }
    }

    private fun formatLastSync(timestamp: Long): String {
        val context = getApplication<Application>()
        // Zero or a negative value counts as never synced.
        return if (timestamp <= 0L) {
            context.getString(R.string.station_list_never_synced)
        } else {
            context.getString(
                R.string.station_list_last_sync,
                dateFormat.format(Date(timestamp))
            )
        }
    }

    private fun formatDefaultFavoritesLastSync(timestamp: Long): String {
        val context = getApplication<Application>()
        return if (timestamp <= 0L) {
            context.getString(R.string.default_favorites_never_synced)
        } else {
            context.getString(
                R.string.default_favorites_last_sync,
                dateFormat.format(Date(timestamp))
            )
        }
    }

    private fun formatDefaultFavoritesVersion(version: Int): String {
        val context = getApplication<Application>()
        // Zero or a negative version counts as unknown.
        return if (version <= 0) {
            context.getString(R.string.default_favorites_version_unknown)
        } else {
            context.getString(R.string.default_favorites_version, version)
        }
    }
}
