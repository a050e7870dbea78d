/*
 * Builds the admin screen for switching the kiosk PIN on or off and for setting a new PIN,
 * rendering every widget from AdminSettingsViewModel's uiState. Click handlers call into the view
 * model; turning protection off and saving a PIN first pass through requestProtectionPin, while
 * turning it on does not. A collector that runs while the view is at least STARTED redraws the
 * toggle, the change controls and the message on each state. A local flag, shared by the toggle's
 * click handler, its delayed reset and the collector, keeps the toggle disabled for the whole
 * debounce window.
 */
package de.tortaro.radio.ui.admin

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.AdminPinSettings
import kotlinx.coroutines.launch

/**
 * Kiosk-PIN-Einstellungen. Die Statusanzeige ist der Hauptschalter: ein Doppeltipp wird
 * kurz blockiert.
 */
class PinSettingsFragment : Fragment() {
    /**
     * Obtained through viewModels(), so it is scoped to this fragment rather than to its view, and
     * it outlives view recreation.
     */
    private val viewModel: AdminSettingsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_pin_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val newPinInput = view.findViewById<TextInputEditText>(R.id.newPinInput)
        val confirmPinInput = view.findViewById<TextInputEditText>(R.id.confirmPinInput)
        val savePinButton = view.findViewById<MaterialButton>(R.id.savePinButton)
        val pinProtectionButton = view.findViewById<MaterialButton>(R.id.pinProtectionButton)
        val pinChangeControls = view.findViewById<View>(R.id.pinChangeControls)
        val standardPinHint = view.findViewById<TextView>(R.id.standardPinHint)
        val settingsMessage = view.findViewById<TextView>(R.id.settingsMessage)
        standardPinHint.text = getString(R.string.settings_pin_default_hint, AdminPinSettings.DEFAULT_PIN)
        // Belongs to this view instance only. The collector reads it, so a state emission during
        // the debounce window cannot re-enable the toggle early.
        var pinToggleClickBlocked = false

        pinProtectionButton.setOnClickListener {
            // A second tap inside the window returns here. The flag and isEnabled are both set
            // before the state is acted on.
            if (pinToggleClickBlocked) return@setOnClickListener
            pinToggleClickBlocked = true
            pinProtectionButton.isEnabled = false
            pinProtectionButton.postDelayed(
                {
                    pinToggleClickBlocked = false
                    // Reads the current state when the delay ends, not the state captured at tap
                    // time, so the toggle stays disabled if settings are not loaded yet.
                    pinProtectionButton.isEnabled = viewModel.uiState.value.adminPinSettingsLoaded
                },
                PIN_TOGGLE_DEBOUNCE_MS,
            )
            // Uses the state at tap time. When protection is on, turning it off goes through
            // requestProtectionPin. When it is off, it is switched on immediately.
            if (viewModel.uiState.value.adminPinEnabled) {
                requestProtectionPin { viewModel.setAdminPinEnabled(false) }
            } else {
                viewModel.setAdminPinEnabled(true)
            }
        }
        savePinButton.setOnClickListener {
            requestProtectionPin {
                // Both fields are read inside the block, so their contents at the moment it runs
                // are sent. Null text becomes an empty string, and any check of the two values is
                // left to saveNewPin.
                viewModel.saveNewPin(newPinInput.text?.toString().orEmpty(), confirmPinInput.text?.toString().orEmpty())
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again on
            // return, so the UI is redrawn from the latest state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    pinProtectionButton.isEnabled = state.adminPinSettingsLoaded && !pinToggleClickBlocked
                    if (state.adminPinSettingsLoaded) {
                        pinProtectionButton.setText(
                            if (state.adminPinEnabled) R.string.settings_pin_protection_enabled_button else R.string.settings_pin_protection_disabled_button,
                        )
                        pinProtectionButton.setIconResource(
                            if (state.adminPinEnabled) R.drawable.ic_check_circle else R.drawable.ic_cancel,
                        )
                        pinProtectionButton.backgroundTintList = ColorStateList.valueOf(
                            requireContext().getColor(
                                if (state.adminPinEnabled) R.color.play_button else R.color.kiosk_disabled_critical,
                            ),
                        )
                        pinProtectionButton.contentDescription = getString(
                            if (state.adminPinEnabled) R.string.settings_pin_protection_enabled_action else R.string.settings_pin_protection_disabled_action,
                        )
                        ViewCompat.setStateDescription(
                            pinProtectionButton,
                            getString(if (state.adminPinEnabled) R.string.status_enabled else R.string.status_disabled),
                        )
                    } else {
                        pinProtectionButton.setText(R.string.settings_pin_protection_loading_button)
                        // Resource id 0 removes the icon while the settings load.
                        pinProtectionButton.setIconResource(0)
                        pinProtectionButton.backgroundTintList = ColorStateList.valueOf(requireContext().getColor(R.color.kiosk_disabled))
                        pinProtectionButton.contentDescription = getString(R.string.settings_pin_protection_loading_button)
                        // Clears the accessibility state, because no enabled or disabled status is
                        // known yet.
                        ViewCompat.setStateDescription(pinProtectionButton, null)
                    }
                    // The fields for a new PIN only show once settings are loaded and protection
                    // is on.
                    pinChangeControls.visibility = if (state.adminPinSettingsLoaded && state.adminPinEnabled) View.VISIBLE else View.GONE
                    // Any typed PIN is discarded whenever the state reports protection as off.
                    if (!state.adminPinEnabled) {
                        newPinInput.text?.clear()
                        confirmPinInput.text?.clear()
                    }
                    if (state.message != null) {
                        settingsMessage.visibility = View.VISIBLE
                        settingsMessage.text = state.message
                        settingsMessage.setTextColor(
                            requireContext().getColor(if (state.messageIsError) R.color.error else R.color.accent),
                        )
                        // A success message clears both fields. An error leaves them filled so the
                        // entries can be corrected.
                        if (!state.messageIsError) {
                            newPinInput.text?.clear()
                            confirmPinInput.text?.clear()
                        }
                    } else {
                        settingsMessage.visibility = View.GONE
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Length of the toggle's debounce window in milliseconds; the timer starts at the first
         * accepted tap.
         */
        const val PIN_TOGGLE_DEBOUNCE_MS = 750L
    }
}
