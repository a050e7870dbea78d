package de.tortaro.radio.ui.admin

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.domain.model.KioskSettings

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Eigenes ViewModel für die Admin-Einstellungssektion [KioskSettings].
 * Als [AndroidViewModel] holt es sich das [RadioRepository] über den
 * [TortaroApp]-Container.
 */
class KioskSettingsViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Throws ClassCastException unless the app's Application class is TortaroApp.
     */
    private val repository: RadioRepository =
        (application as TortaroApp).radioRepository

    private val _settings = MutableStateFlow(KioskSettings())
    val settings: StateFlow<KioskSettings> = _settings.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled; every emission replaces the local state.
            repository.kioskSettings.collect { loaded ->
                _settings.value = loaded
            }
        }
    }

    /**
     * Wendet [transform] auf die aktuellen Einstellungen an, schreibt das
     * Ergebnis in den lokalen StateFlow und persistiert es.
     */
    fun update(transform: (KioskSettings) -> KioskSettings) {
        viewModelScope.launch {
            // Reads the value at run time; before the first load arrives, this is the default
            // KioskSettings().
            val updated = transform(_settings.value)
            // Set before saving so observers see the change without waiting for the repository.
            _settings.value = updated
            repository.saveKioskSettings(updated)
        }
    }
}
