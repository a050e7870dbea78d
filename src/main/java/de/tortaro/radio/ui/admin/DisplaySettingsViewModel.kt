/*
 * Holds the display settings screen's state and writes changes back through the app's radio
 * repository. Four coroutines in viewModelScope collect the repository's keep-screen-on,
 * stream-info, start-orientation and kiosk flows, and each merges its value into one immutable UI
 * state via copy. The keep-screen-on, stream-info and orientation setters only save, so their new
 * value reaches the UI when the matching flow emits. The two kiosk setters read the current kiosk
 * settings, change one field, save, and also set the state directly.
 */
package de.tortaro.radio.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.StartOrientation
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * ViewModel für Display-Einstellungen.
 */
class DisplaySettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws a ClassCastException unless the application is a TortaroApp.
     */
    private val repository = (application as TortaroApp).radioRepository

    /**
     * Starts from the UI state's defaults until each collector receives its first value.
     */
    private val _uiState = MutableStateFlow(DisplaySettingsUiState())
    val uiState: StateFlow<DisplaySettingsUiState> = _uiState.asStateFlow()

    /**
     * Each flow runs in its own coroutine because collect suspends, so the collectors can't run
     * one after another in a single launch.
     */
    init {
        // Settings beobachten
        viewModelScope.launch {
            repository.keepScreenOn.collect { enabled ->
                _uiState.update { it.copy(keepScreenOn = enabled) }
            }
        }

        viewModelScope.launch {
            repository.showStreamInfo.collect { show ->
                _uiState.update { it.copy(showStreamInfo = show) }
            }
        }

        viewModelScope.launch {
            repository.startOrientation.collect { orientation ->
                _uiState.update { it.copy(startOrientation = orientation) }
            }
        }

        viewModelScope.launch {
            // Only the fullscreen and system-bar fields of the kiosk settings are mirrored into
            // the UI state.
            repository.kioskSettings.collect { settings ->
                _uiState.update {
                    it.copy(
                        fullscreenEnabled = settings.fullscreenEnabled,
                        hideSystemBars = settings.hideSystemBars
                    )
                }
            }
        }
    }

    /**
     * The state isn't updated here, so the toggle changes only once the keepScreenOn flow emits
     * the saved value.
     */
    fun setKeepScreenOn(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveKeepScreenOn(enabled)
        }
    }

    fun setShowStreamInfo(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveShowStreamInfo(enabled)
        }
    }

    fun setFullscreen(enabled: Boolean) {
        viewModelScope.launch {
            // first() takes a snapshot, so copy changes only fullscreenEnabled and every other
            // kiosk field is saved unchanged.
            val currentKiosk = repository.kioskSettings.first()
            repository.saveKioskSettings(
                currentKiosk.copy(fullscreenEnabled = enabled)
            )
            // Sets the value right after the save, without waiting for the kioskSettings collector
            // to emit it.
            _uiState.update { it.copy(fullscreenEnabled = enabled) }
        }
    }

    fun setHideSystemBars(enabled: Boolean) {
        viewModelScope.launch {
            val currentKiosk = repository.kioskSettings.first()
            repository.saveKioskSettings(
                currentKiosk.copy(hideSystemBars = enabled)
            )
            _uiState.update { it.copy(hideSystemBars = enabled) }
        }
    }

    fun setStartOrientation(orientation: StartOrientation) {
        viewModelScope.launch {
            repository.saveStartOrientation(orientation)
        }
    }
}
