/*
 * Holds the admin PIN screen state. The init collector copies the repository's PIN-enabled flag
 * into uiState, while saveNewPin and setAdminPinEnabled write to the repository and then report
 * the outcome through showMessage. Every state change goes through _uiState, so the screen only
 * reads uiState.
 */
package de.tortaro.radio.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Admin-Settings-Logik.
 */
class AdminSettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Requires the application to be TortaroApp; any other class throws ClassCastException.
     */
    private val repository: RadioRepository = (application as TortaroApp).radioRepository
    private val _uiState = MutableStateFlow(AdminSettingsUiState())
    val uiState: StateFlow<AdminSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Collected for the ViewModel's lifetime; adminPinSettingsLoaded turns true on the
            // first value, telling a stored setting from the default.
            repository.adminPinEnabled.collect { enabled ->
                _uiState.update { it.copy(adminPinEnabled = enabled, adminPinSettingsLoaded = true) }
            }
        }
    }

    /**
     * Both checks run before any coroutine starts. For example, "123" fails the length check even
     * if confirmPin matches, and "1234" against "1243" reports a mismatch. Only input that passes
     * both checks reaches saveAdminPin.
     */
    fun saveNewPin(newPin: String, confirmPin: String) {
        if (newPin.length < 4) {
            showMessage(getApplication<Application>().getString(R.string.settings_pin_too_short), isError = true)
            return
        }
        if (newPin != confirmPin) {
            showMessage(getApplication<Application>().getString(R.string.settings_pin_mismatch), isError = true)
            return
        }
        viewModelScope.launch {
            repository.saveAdminPin(newPin)
            // The success message is set only after saveAdminPin returns, inside the same
            // coroutine.
            showMessage(getApplication<Application>().getString(R.string.settings_pin_saved), isError = false)
        }
    }

    /**
     * This method does not touch uiState.adminPinEnabled. That field changes only when the
     * repository flow emits to the init collector.
     */
    fun setAdminPinEnabled(enabled: Boolean) {
        viewModelScope.launch {
            repository.saveAdminPinEnabled(enabled)
            val msg = if (enabled) R.string.settings_pin_protection_enabled_message
                      else R.string.settings_pin_protection_disabled_message
            showMessage(getApplication<Application>().getString(msg), isError = false)
        }
    }

    /**
     * Replaces any earlier message. update swaps the whole copy atomically, so no other field is
     * lost.
     */
    private fun showMessage(message: String, isError: Boolean) {
        _uiState.update { it.copy(message = message, messageIsError = isError) }
    }
}
