/*
 * Mirrors the stored stream preferences, the player's active transport and the diagnostic log into
 * one state flow for a settings screen, and writes user changes back. Four collectors started in
 * init each change only their own fields of the shared state through copy, so they do not
 * overwrite each other's values. Setters do nothing until the matching preference has emitted
 * once.
 */
package de.tortaro.radio.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.TortaroApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Stream-Diagnose. */
class DiagnosisSettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws if the application class is not TortaroApp.
     */
    private val app = application as TortaroApp
    private val repository = app.radioRepository
    private val streamPlayer = app.streamPlayer
    private val diagnostics = app.playerDiagnostics

    private val _uiState = MutableStateFlow(DiagnosisSettingsUiState())
    val uiState: StateFlow<DiagnosisSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            repository.preferHlsStream.collect { prefer ->
                _uiState.update {
                    it.copy(preferHls = prefer, preferHlsLoaded = true)
                }
            }
        }
        viewModelScope.launch {
            // Every stored value, including the first one read, is also pushed to the player, so
            // logging follows the saved setting.
            repository.playerDiagnosticsEnabled.collect { enabled ->
                streamPlayer.setDiagnosticsEnabled(enabled)
                _uiState.update {
                    it.copy(
                        diagnosticsEnabled = enabled,
                        diagnosticsLoaded = true,
                    )
                }
            }
        }
        viewModelScope.launch {
            streamPlayer.activeTransport.collect { transport ->
                _uiState.update { it.copy(activeTransport = transport) }
            }
        }
        viewModelScope.launch {
            diagnostics.entries.collect { entries ->
                _uiState.update { it.copy(entries = entries) }
            }
        }
    }

    fun setPreferHls(enabled: Boolean) {
        // Ignores toggles before the first stored value arrives, so a tap on the default state is
        // not saved over the stored preference.
        if (!_uiState.value.preferHlsLoaded) return
        viewModelScope.launch {
            repository.savePreferHlsStream(enabled)
        }
    }

    fun setDiagnosticsEnabled(enabled: Boolean) {
        if (!_uiState.value.diagnosticsLoaded) return
        // Applied to the player at once rather than waiting for the saved value to come back
        // through the collector in init.
        streamPlayer.setDiagnosticsEnabled(enabled)
        viewModelScope.launch {
            repository.savePlayerDiagnosticsEnabled(enabled)
        }
    }

    fun clearDiagnostics() {
        diagnostics.clear()
    }
}
