/*
 * Admin screen that binds on/off tiles and three sliders to OperationSettingsViewModel and redraws
 * them from its state. Each tile click reads the latest uiState value, inverts one flag and passes
 * the result to a view-model setter. While the view is at least STARTED, every state emission runs
 * render, which rewrites every tile and slider. Slider positions are whole numbers that map to
 * enum values in both directions. The reconnect slider saves on every user change, while the two
 * buffer sliders save only when the finger lifts. View tags remember the last applied icon, status
 * drawable and background, so unchanged resources are not reloaded.
 */
package de.tortaro.radio.ui.admin

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.slider.Slider
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import kotlinx.coroutines.launch

/**
 * Holds no settings of its own; the view model's uiState is the single source that every listener
 * reads and render draws.
 */
class OperationSettingsFragment : Fragment() {

    /**
     * Scoped to this fragment, so the view model and its state outlive view recreation, such as
     * after a rotation.
     */
    private val viewModel: OperationSettingsViewModel by viewModels()

    /**
     * All lateinit view fields are assigned in onViewCreated, and reading one earlier throws, so
     * render must not run before binding.
     */
    private lateinit var stopConfirmTile: StatusTileViews
    private lateinit var autoPlayTile: StatusTileViews
    private lateinit var audioBufferTile: StatusTileViews
    private lateinit var bufferStatusTile: StatusTileViews
    private lateinit var showClockTile: StatusTileViews
    private lateinit var clockFormatTile: StatusTileViews
    private lateinit var reconnectAttemptsSlider: Slider
    private lateinit var reconnectAttemptsValue: TextView
    private lateinit var autoExpandPlayerPanelTile: StatusTileViews
    private lateinit var audioBufferControls: View
    private lateinit var audioBufferSlider: Slider
    private lateinit var audioBufferProfileValue: TextView
    private lateinit var forcedPrebufferSlider: Slider
    private lateinit var forcedPrebufferValue: TextView
    private lateinit var blockBackButtonTile: StatusTileViews
    private lateinit var requirePinToExitTile: StatusTileViews

    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_operation_settings, container, false)

    /**
     * The order matters: views are bound first, listeners second and state collection last, so the
     * first render finds every lateinit field set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stopConfirmTile = view.statusTile(R.id.stopConfirmTile)
        autoPlayTile = view.statusTile(R.id.autoPlayTile)
        audioBufferTile = view.statusTile(R.id.audioBufferTile)
        bufferStatusTile = view.statusTile(R.id.bufferStatusTile)
        showClockTile = view.statusTile(R.id.showClockTile)
        clockFormatTile = view.statusTile(R.id.clockFormatTile)
        reconnectAttemptsSlider = view.findViewById(R.id.reconnectAttemptsSlider)
        reconnectAttemptsValue = view.findViewById(R.id.reconnectAttemptsValue)
        autoExpandPlayerPanelTile = view.statusTile(R.id.autoExpandPlayerPanelTile)
        audioBufferControls = view.findViewById(R.id.audioBufferControls)
        audioBufferSlider = view.findViewById(R.id.audioBufferSlider)
        audioBufferProfileValue = view.findViewById(R.id.audioBufferProfileValue)
        forcedPrebufferSlider = view.findViewById(R.id.forcedPrebufferSlider)
        forcedPrebufferValue = view.findViewById(R.id.forcedPrebufferValue)
        blockBackButtonTile = view.statusTile(R.id.blockBackButtonTile)
        requirePinToExitTile = view.statusTile(R.id.requirePinToExitTile)

        stopConfirmTile.tile.setOnClickListener {
            // The new value is the inverse of the last emitted state, not of what the tile shows,
            // so both agree only once render has caught up.
            viewModel.setConfirmStop(!viewModel.uiState.value.confirmStop)
        }

        autoPlayTile.tile.setOnClickListener {
            viewModel.setAutoPlay(!viewModel.uiState.value.autoPlayLastStation)
        }

        audioBufferTile.tile.setOnClickListener {
            // Clicks are ignored until the buffer settings have loaded; render also disables this
            // tile through isEnabled while loading.
            if (!viewModel.uiState.value.audioBufferSettingsLoaded) {
                return@setOnClickListener
            }

            viewModel.setAudioBufferEnabled(!viewModel.uiState.value.audioBufferEnabled)
            // The toast appears right after the setter is called, without waiting for any result
            // from the view model.
            Toast.makeText(
                requireContext(),
                R.string.audio_buffer_setting_saved,
                Toast.LENGTH_SHORT
            ).show()
        }

        bufferStatusTile.tile.setOnClickListener {
            viewModel.setShowBufferStatus(!viewModel.uiState.value.showBufferStatus)
        }

        showClockTile.tile.setOnClickListener {
            viewModel.setShowClock(!viewModel.uiState.value.showClock)
        }

        clockFormatTile.tile.setOnClickListener {
            viewModel.setUse24HourClock(!viewModel.uiState.value.use24HourClock)
        }

        reconnectAttemptsSlider.addOnChangeListener(Slider.OnChangeListener { _, value, fromUser ->
            renderReconnectAttempts(value.toInt())
            // render also sets this slider's value, which fires the listener with fromUser false;
            // only real drags are saved, so render never writes back into the view model.
            if (fromUser) {
                viewModel.setReconnectMaxAttempts(value.toInt())
            }
        })

        autoExpandPlayerPanelTile.tile.setOnClickListener {
            viewModel.setAutoExpandPlayerPanel(!viewModel.uiState.value.autoExpandPlayerPanel)
        }

        // Only updates the label, so it follows the thumb while dragging; saving is left to the
        // touch listener below.
        audioBufferSlider.addOnChangeListener { _, value, _ ->
            renderAudioBufferProfile(value.toAudioBufferProfile())
        }

        // Saves once per gesture, when the touch ends; values set from code fire no touch events,
        // so render cannot start a save.
        audioBufferSlider.addOnSliderTouchListener(
            saveOnStopTracking { slider ->
                viewModel.setAudioBufferProfile(slider.value.toAudioBufferProfile())
            }
        )

        // Same split as the buffer profile slider: the label follows the thumb, and saving happens
        // only on release.
        forcedPrebufferSlider.addOnChangeListener { _, value, _ ->
            renderForcedPrebuffer(value.toForcedPrebufferDuration())
        }

        forcedPrebufferSlider.addOnSliderTouchListener(
            saveOnStopTracking { slider ->
                viewModel.setForcedPrebuffer(slider.value.toForcedPrebufferDuration())
            }
        )

        blockBackButtonTile.tile.setOnClickListener {
            // The toggle runs as a lambda handed to requestProtectionPin, so the flag is read when
            // that lambda runs, not when the tile is tapped.
            requestProtectionPin {
                viewModel.setBlockBackButton(!viewModel.uiState.value.blockBackButton)
            }
        }

        requirePinToExitTile.tile.setOnClickListener {
            requestProtectionPin {
                viewModel.setRequirePinToExit(!viewModel.uiState.value.requirePinToExit)
            }
        }

        // Tied to viewLifecycleOwner, so collection ends with the view rather than the fragment;
        // repeatOnLifecycle cancels it below STARTED and starts it again, redrawing from the
        // current value.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    /**
     * Redraws every tile, label and slider from one state snapshot; it runs on each emission, so
     * every step must be safe to repeat.
     */
    private fun render(state: OperationSettingsUiState) {
        renderTile(
            tile = stopConfirmTile,
            titleRes = R.string.display_stop_confirm_title,
            descriptionRes = R.string.display_stop_confirm_description,
            iconRes = R.drawable.ic_stop,
            enabled = state.confirmStop
        )
        renderTile(
            tile = autoPlayTile,
            titleRes = R.string.settings_auto_play_title,
            descriptionRes = R.string.settings_auto_play_description,
            iconRes = R.drawable.ic_play_arrow,
            enabled = state.autoPlayLastStation
        )
        renderTile(
            tile = audioBufferTile,
            titleRes = R.string.audio_buffer_title,
            descriptionRes = R.string.audio_buffer_description,
            iconRes = R.drawable.ic_graphic_eq,
            enabled = state.audioBufferEnabled
        )
        renderTile(
            tile = bufferStatusTile,
            titleRes = R.string.buffer_status_title,
            descriptionRes = R.string.buffer_status_description,
            iconRes = R.drawable.ic_graphic_eq,
            enabled = state.showBufferStatus
        )
        renderTile(
            tile = showClockTile,
            titleRes = R.string.show_clock_title,
            descriptionRes = R.string.show_clock_description,
            iconRes = R.drawable.ic_schedule,
            enabled = state.showClock
        )
        // The clock format is a choice, not an on/off flag, so the tile shows the chosen format as
        // text and always keeps the enabled background.
        renderChoiceTile(
            tile = clockFormatTile,
            titleRes = R.string.clock_format_title,
            descriptionRes = R.string.clock_format_description,
            iconRes = R.drawable.ic_schedule,
            valueRes = if (state.use24HourClock) {
                R.string.clock_format_24
            } else {
                R.string.clock_format_12
            }
        )
        // Compares integer positions and writes only on a difference, so a slider already at 5.0
        // with state 5 is left alone. Material's Slider rejects a value outside its range or off
        // its step, so the stored count must fit the slider's layout range.
        if (reconnectAttemptsSlider.value.toInt() != state.reconnectMaxAttempts) {
            reconnectAttemptsSlider.value = state.reconnectMaxAttempts.toFloat()
        }
        // The label is refreshed even when the slider was not moved, because the change listener
        // fires only when the value changes.
        renderReconnectAttempts(state.reconnectMaxAttempts)

        renderTile(
            tile = autoExpandPlayerPanelTile,
            titleRes = R.string.auto_expand_player_panel_title,
            descriptionRes = R.string.auto_expand_player_panel_description,
            iconRes = R.drawable.ic_open_in_full,
            enabled = state.autoExpandPlayerPanel
        )
        // Stays unclickable until the auto-expand setting has loaded, so a tap cannot invert a
        // default that was never loaded.
        autoExpandPlayerPanelTile.tile.isEnabled = state.autoExpandPlayerPanelLoaded
        // The buffer sliders are usable only when the settings have loaded and buffering is on;
        // either false dims and locks them.
        val audioBufferControlsEnabled = state.audioBufferSettingsLoaded && state.audioBufferEnabled

        audioBufferTile.tile.isEnabled = state.audioBufferSettingsLoaded
        // Dims the whole control group to DISABLED_CONTROLS_ALPHA in addition to disabling the
        // sliders, since a disabled slider alone may still look active.
        audioBufferControls.alpha = if (audioBufferControlsEnabled) {
            1f
        } else {
            DISABLED_CONTROLS_ALPHA
        }
        audioBufferSlider.isEnabled = audioBufferControlsEnabled
        forcedPrebufferSlider.isEnabled = audioBufferControlsEnabled

        // Slider positions are whole numbers from 0 to 2, so exact float equality is reliable here
        // and avoids a needless write that would fire the change listener.
        state.audioBufferProfile.toSliderValue().let { sliderValue ->
            if (audioBufferSlider.value != sliderValue) {
                audioBufferSlider.value = sliderValue
            }
        }
        // Called directly because an unchanged slider value fires no change listener, which would
        // leave the label stale.
        renderAudioBufferProfile(state.audioBufferProfile)

        // Same guarded write as above, using positions 0 to 3 for the four prebuffer durations.
        state.forcedPrebuffer.toSliderValue().let { sliderValue ->
            if (forcedPrebufferSlider.value != sliderValue) {
                forcedPrebufferSlider.value = sliderValue
            }
        }
        renderForcedPrebuffer(state.forcedPrebuffer)

        renderTile(
            tile = blockBackButtonTile,
            titleRes = R.string.kiosk_block_back_button,
            descriptionRes = R.string.kiosk_block_back_button_description,
            iconRes = R.drawable.ic_lock,
            enabled = state.blockBackButton
        )
        renderTile(
            tile = requirePinToExitTile,
            titleRes = R.string.kiosk_require_pin_to_exit,
            descriptionRes = R.string.kiosk_require_pin_to_exit_description,
            iconRes = R.drawable.ic_lock,
            enabled = state.requirePinToExit
        )
    }

    /**
     * Looks up the profile's name string and inserts it into the audio_buffer_profile_value
     * format. The when has no else, so a new enum constant fails to compile until it is mapped
     * here.
     */
    private fun renderAudioBufferProfile(profile: AudioBufferProfile) {
        val profileNameRes = when (profile) {
            AudioBufferProfile.FAST -> R.string.audio_buffer_profile_fast
            AudioBufferProfile.BALANCED -> R.string.audio_buffer_profile_balanced
            AudioBufferProfile.STABLE -> R.string.audio_buffer_profile_stable
        }

        audioBufferProfileValue.text = getString(
            R.string.audio_buffer_profile_value,
            getString(profileNameRes)
        )
    }

    /**
     * Inverse of toAudioBufferProfile: FAST 0, BALANCED 1 and STABLE 2 must match the slider's
     * range and step in the layout.
     */
    private fun AudioBufferProfile.toSliderValue(): Float = when (this) {
        AudioBufferProfile.FAST -> 0f
        AudioBufferProfile.BALANCED -> 1f
        AudioBufferProfile.STABLE -> 2f
    }

    /**
     * toInt truncates, so 1.0 gives BALANCED and 2.0 gives STABLE; any other position, including 0
     * and anything out of range, falls back to FAST.
     */
    private fun Float.toAudioBufferProfile(): AudioBufferProfile = when (toInt()) {
        1 -> AudioBufferProfile.BALANCED
        2 -> AudioBufferProfile.STABLE
        else -> AudioBufferProfile.FAST
    }

    /**
     * OFF gets its own text, and every other duration formats its seconds value, so TWENTY_SECONDS
     * shows its seconds count in the seconds string.
     */
    private fun renderForcedPrebuffer(forcedPrebuffer: ForcedPrebufferDuration) {
        forcedPrebufferValue.text = if (forcedPrebuffer == ForcedPrebufferDuration.OFF) {
            getString(R.string.forced_prebuffer_value_off)
        } else {
            getString(
                R.string.forced_prebuffer_value_seconds,
                forcedPrebuffer.seconds
            )
        }
    }

    /**
     * Positions 0 to 3 must match the forced prebuffer slider's range and step, and must stay in
     * sync with toForcedPrebufferDuration below.
     */
    private fun ForcedPrebufferDuration.toSliderValue(): Float = when (this) {
        ForcedPrebufferDuration.OFF -> 0f
        ForcedPrebufferDuration.TEN_SECONDS -> 1f
        ForcedPrebufferDuration.TWENTY_SECONDS -> 2f
        ForcedPrebufferDuration.THIRTY_SECONDS -> 3f
    }

    /**
     * Truncates like the profile mapping: 3.0 gives THIRTY_SECONDS, and 0 or any unknown position
     * gives OFF.
     */
    private fun Float.toForcedPrebufferDuration(): ForcedPrebufferDuration = when (toInt()) {
        1 -> ForcedPrebufferDuration.TEN_SECONDS
        2 -> ForcedPrebufferDuration.TWENTY_SECONDS
        3 -> ForcedPrebufferDuration.THIRTY_SECONDS
        else -> ForcedPrebufferDuration.OFF
    }

    /**
     * Shared by render and the slider's change listener, so the text during a drag and after a
     * state update comes from one format.
     */
    private fun renderReconnectAttempts(maxAttempts: Int) {
        reconnectAttemptsValue.text = getString(R.string.reconnect_attempts_value, maxAttempts)
    }

    /**
     * Unlike renderTile, it clears the status drawables, sets the background every time and
     * updates no cache tags.
     */
    private fun renderChoiceTile(
        tile: StatusTileViews,
        titleRes: Int,
        descriptionRes: Int,
        iconRes: Int,
        valueRes: Int
    ) {
        tile.title.setText(titleRes)
        tile.icon.setImageResource(iconRes)
        tile.status.setText(valueRes)
        tile.status.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        tile.description.setText(descriptionRes)
        tile.tile.setBackgroundResource(R.drawable.bg_status_enabled)
    }

    /**
     * Wraps a save callback in a touch listener that does nothing on touch start and calls save
     * with the released slider on touch stop.
     */
    private fun saveOnStopTracking(
        save: (Slider) -> Unit
    ): Slider.OnSliderTouchListener = object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) = Unit

        override fun onStopTrackingTouch(slider: Slider) {
            save(slider)
        }
    }

    /**
     * Uses view tags as a cache of the last applied icon, status drawable and background, so
     * render can run on every emission without reloading unchanged resources.
     */
    private fun renderTile(
        tile: StatusTileViews,
        titleRes: Int,
        descriptionRes: Int,
        iconRes: Int,
        enabled: Boolean
    ) {
        tile.title.setText(titleRes)
        // The tag is null on the first call, so the comparison fails and the icon is set once;
        // later calls reload it only if iconRes changes.
        if (tile.icon.getTag(R.id.tag_status_icon_res) != iconRes) {
            tile.icon.setImageResource(iconRes)
            tile.icon.setTag(R.id.tag_status_icon_res, iconRes)
        }
        tile.status.setText(
            if (enabled) R.string.status_enabled_with_check else R.string.status_disabled_with_cross
        )
        val statusIconRes = if (enabled) R.drawable.ic_check_circle else R.drawable.ic_cancel
        // Keyed on the Boolean, because the drawable depends only on enabled; a mismatch or an
        // empty tag sets the drawable and records it.
        if (tile.status.getTag(R.id.tag_status_enabled) != enabled) {
            tile.status.setCompoundDrawablesRelativeWithIntrinsicBounds(statusIconRes, 0, 0, 0)
            tile.status.setTag(R.id.tag_status_enabled, enabled)
        }
        // Padding and tint are applied on every call, whether or not the drawable changed, so the
        // start icon is tinted text_primary whenever one is set.
        tile.status.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.status_icon_padding)
        tile.status.compoundDrawablesRelative.firstOrNull()?.setTint(
            ContextCompat.getColor(requireContext(), R.color.text_primary)
        )
        tile.description.setText(descriptionRes)
        val backgroundRes = if (enabled) R.drawable.bg_status_enabled else R.drawable.bg_status_disabled
        // Same tag cache for the background resource, keyed by its id, so toggling rewrites the
        // background only when it actually changes.
        if (tile.tile.getTag(R.id.tag_status_background_res) != backgroundRes) {
            tile.tile.setBackgroundResource(backgroundRes)
            tile.tile.setTag(R.id.tag_status_background_res, backgroundRes)
        }
    }

    /**
     * Finds the tile container, then its four parts inside it; each tile layout must contain all
     * four child ids, or building the tile fails as soon as a child is missing.
     */
    private fun View.statusTile(id: Int): StatusTileViews {
        val tile = findViewById<View>(id)
        return StatusTileViews(
            tile = tile,
            icon = tile.findViewById(R.id.statusTileIcon),
            title = tile.findViewById(R.id.statusTileTitle),
            status = tile.findViewById(R.id.statusTileStatus),
            description = tile.findViewById(R.id.statusTileDescription)
        )
    }

    /**
     * Groups one tile's container with its parts so the render helpers can take a single argument.
     */
    private data class StatusTileViews(
        val tile: View,
        val icon: ImageView,
        val title: TextView,
        val status: TextView,
        val description: TextView
    )

    companion object {
        /**
         * Opacity applied to the buffer controls when they are disabled; fully enabled controls
         * use 1.
         */
        private const val DISABLED_CONTROLS_ALPHA = 0.45f
    }
}
