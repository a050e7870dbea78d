package de.tortaro.radio.ui.admin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ViewModel for the operation settings.
 */
class OperationSettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = (application as TortaroApp).radioRepository
    private val streamPlayer = (application as TortaroApp).streamPlayer

    /**
     * Starts from the default OperationSettingsUiState, so until each collector in init has
     * emitted, the fields hold defaults rather than stored values.
     */
    private val _uiState = MutableStateFlow(OperationSettingsUiState())
    val uiState: StateFlow<OperationSettingsUiState> = _uiState.asStateFlow()
    /**
     * Serialises the save-and-apply steps of submitAudioBufferSettings, so two buffer changes
     * never write to the repository or the player at the same time.
     */
    private val audioBufferSettingsMutex = Mutex()
    /**
     * Grows by one with each buffer submission. Each launched coroutine compares its captured id
     * against this value to tell whether a newer submission has arrived since.
     */
    private var audioBufferSettingsRequest = 0L

    /**
     * Each collector runs for the life of viewModelScope and copies one repository stream into its
     * own fields of uiState. update applies each change as an atomic read-modify-write, so
     * concurrent collectors do not overwrite each other's fields.
     */
    init {
        viewModelScope.launch {
            repository.confirmStop.collect { confirmStop ->
                _uiState.update { it.copy(confirmStop = confirmStop) }
            }
        }
        viewModelScope.launch {
            repository.autoPlayLastStation.collect { autoPlay ->
                _uiState.update { it.copy(autoPlayLastStation = autoPlay) }
            }
        }
        // Besides copying the three buffer fields, the first emission sets
        // audioBufferSettingsLoaded. That flag unlocks the three buffer setters below.
        viewModelScope.launch {
            repository.audioBufferSettings.collect { settings ->
                _uiState.update {
                    it.copy(
                        audioBufferEnabled = settings.enabled,
                        audioBufferProfile = settings.profile,
                        forcedPrebuffer = settings.forcedPrebuffer,
                        audioBufferSettingsLoaded = true,
                    )
                }
            }
        }
        viewModelScope.launch {
            repository.showBufferStatus.collect { showBufferStatus ->
                _uiState.update { it.copy(showBufferStatus = showBufferStatus) }
            }
        }
        viewModelScope.launch {
            repository.showClock.collect { showClock ->
                _uiState.update { it.copy(showClock = showClock) }
            }
        }
        viewModelScope.launch {
            repository.use24HourClock.collect { use24HourClock ->
                _uiState.update { it.copy(use24HourClock = use24HourClock) }
            }
        }
        viewModelScope.launch {
            repository.reconnectSettings.collect { reconnectSettings ->
                _uiState.update {
                    it.copy(reconnectMaxAttempts = reconnectSettings.maxAttempts)
                }
            }
        }
        // The first emission sets autoExpandPlayerPanelLoaded. setAutoExpandPlayerPanel checks
        // that flag.
        viewModelScope.launch {
            repository.autoExpandPlayerPanel.collect { autoExpand ->
                _uiState.update {
                    it.copy(
                        autoExpandPlayerPanel = autoExpand,
                        autoExpandPlayerPanelLoaded = true,
                    )
                }
            }
        }
        // Only the two kiosk fields shown in the UI are copied. The setters below reread the full
        // kiosk settings from the repository instead of using uiState.
        viewModelScope.launch {
            repository.kioskSettings.collect { kioskSettings ->
                _uiState.update {
                    it.copy(
                        blockBackButton = kioskSettings.blockBackButton,
                        requirePinToExit = kioskSettings.requirePinToExit,
                    )
                }
            }
        }
    }

    /**
     * uiState is not changed here. The toggle moves only when the repository stream emits to the
     * collector in init. The same holds for the other plain save setters.
     */
    fun setConfirmStop(enabled: Boolean) {
        viewModelScope.launch { repository.saveConfirmStop(enabled) }
    }

    fun setAutoPlay(enabled: Boolean) {
        viewModelScope.launch { repository.saveAutoPlayLastStation(enabled) }
    }

    fun setAudioBufferEnabled(enabled: Boolean) {
        // Before the first load, the other two fields still hold defaults. Building settings from
        // them would overwrite the stored values, so the call is ignored.
        if (!_uiState.value.audioBufferSettingsLoaded) return
        submitAudioBufferSettings(
            AudioBufferSettings(
                enabled = enabled,
                profile = _uiState.value.audioBufferProfile,
                forcedPrebuffer = _uiState.value.forcedPrebuffer,
            ),
        )
    }

    fun setAudioBufferProfile(profile: AudioBufferProfile) {
        if (!_uiState.value.audioBufferSettingsLoaded) return
        submitAudioBufferSettings(
            AudioBufferSettings(
                enabled = _uiState.value.audioBufferEnabled,
                profile = profile,
                forcedPrebuffer = _uiState.value.forcedPrebuffer,
            ),
        )
    }

    fun setForcedPrebuffer(forcedPrebuffer: ForcedPrebufferDuration) {
        if (!_uiState.value.audioBufferSettingsLoaded) return
        submitAudioBufferSettings(
            AudioBufferSettings(
                enabled = _uiState.value.audioBufferEnabled,
                profile = _uiState.value.audioBufferProfile,
                forcedPrebuffer = forcedPrebuffer,
            ),
        )
    }

    fun setShowBufferStatus(enabled: Boolean) {
        viewModelScope.launch { repository.saveShowBufferStatus(enabled) }
    }

    fun setShowClock(enabled: Boolean) {
        viewModelScope.launch { repository.saveShowClock(enabled) }
    }

    fun setUse24HourClock(enabled: Boolean) {
        viewModelScope.launch { repository.saveUse24HourClock(enabled) }
    }

    /**
     * The value is passed to the repository without any range check here.
     */
    fun setReconnectMaxAttempts(maxAttempts: Int) {
        viewModelScope.launch { repository.saveReconnectMaxAttempts(maxAttempts) }
    }

    fun setAutoExpandPlayerPanel(enabled: Boolean) {
        // Ignored before the stored value has loaded, matching the buffer setters.
        if (!_uiState.value.autoExpandPlayerPanelLoaded) return
        viewModelScope.launch { repository.saveAutoExpandPlayerPanel(enabled) }
    }

    /**
     * Each buffer setter builds a full AudioBufferSettings from the current uiState plus one
     * changed field and hands it here.
     */
    private fun submitAudioBufferSettings(settings: AudioBufferSettings) {
        audioBufferSettingsRequest += 1
        val requestId = audioBufferSettingsRequest
        // Updates uiState at once, before saving. The next setter call then builds on this choice
        // rather than the stored one. For example, choosing a profile and then disabling the
        // buffer quickly keeps the new profile.
        _uiState.update {
            it.copy(
                audioBufferEnabled = settings.enabled,
                audioBufferProfile = settings.profile,
                forcedPrebuffer = settings.forcedPrebuffer,
            )
        }
        viewModelScope.launch {
            // Suppose requests 1 and 2 are launched and 2 is submitted before 1 takes the lock.
            // Request 1 then sees 1 ≠ 2 and exits without saving, and only request 2 is saved and
            // applied.
            audioBufferSettingsMutex.withLock {
                // Only the latest request is saved and applied to the player.
                if (requestId != audioBufferSettingsRequest) return@launch
                repository.saveAudioBufferSettings(settings)
                // Checked again because the save suspends, and a newer request may arrive
                // meanwhile. The older request then leaves applying to the player to the newer
                // one.
                if (requestId == audioBufferSettingsRequest) {
                    streamPlayer.applyBufferSettings(settings)
                }
            }
        }
    }

    fun setBlockBackButton(enabled: Boolean) {
        viewModelScope.launch {
            // Reads the current kiosk settings once from the repository, then writes them back
            // with one field changed, so the other kiosk fields are kept.
            val current = repository.kioskSettings.first()
            repository.saveKioskSettings(current.copy(blockBackButton = enabled))
        }
    }

    fun setRequirePinToExit(enabled: Boolean) {
        viewModelScope.launch {
            // Same read-then-write pattern as setBlockBackButton, changing only requirePinToExit.
            val current = repository.kioskSettings.first()
            repository.saveKioskSettings(current.copy(requirePinToExit = enabled))
        }
    }
}
