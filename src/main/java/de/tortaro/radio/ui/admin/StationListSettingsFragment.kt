/*
 * Shows the station-list sync settings screen, sending each switch, interval choice and button tap
 * to StationListSettingsViewModel and redrawing all controls from the view model's uiState flow.
 * View references are bound in onViewCreated, then listeners are attached, then collection starts,
 * so the first render finds every control ready. render and the listeners share the
 * suppressChanges flag, which keeps programmatic updates from being sent back as user edits.
 * Loading default favorites goes through a confirmation dialog first, and its result message is
 * shown in a second dialog.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.StationSyncState
import de.tortaro.radio.domain.model.SyncUpdateInterval
import kotlinx.coroutines.launch

class StationListSettingsFragment : Fragment() {
    /**
     * Created by viewModels(), so it is scoped to this fragment and its state outlives view
     * recreation such as rotation.
     */
    private val viewModel: StationListSettingsViewModel by viewModels()

    private lateinit var autoUpdateSwitch: MaterialSwitch
    private lateinit var intervalGroup: RadioGroup
    private lateinit var intervalDaily: RadioButton
    private lateinit var intervalWeekly: RadioButton
    private lateinit var wifiOnlySwitch: MaterialSwitch
    private lateinit var hideBrokenSwitch: MaterialSwitch
    private lateinit var syncNowButton: MaterialButton
    private lateinit var loadDefaultFavoritesButton: MaterialButton
    private lateinit var lastSyncText: TextView
    private lateinit var defaultFavoritesLastSyncText: TextView
    private lateinit var defaultFavoritesVersionText: TextView
    private lateinit var syncStatusText: TextView

    // Set while render() updates the controls so their listeners don't write back to the view model.
    private var suppressChanges = false

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_station_list_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        autoUpdateSwitch = view.findViewById(R.id.autoUpdateSwitch)
        intervalGroup = view.findViewById(R.id.updateIntervalGroup)
        intervalDaily = view.findViewById(R.id.intervalDaily)
        intervalWeekly = view.findViewById(R.id.intervalWeekly)
        wifiOnlySwitch = view.findViewById(R.id.wifiOnlySwitch)
        hideBrokenSwitch = view.findViewById(R.id.hideBrokenSwitch)
        syncNowButton = view.findViewById(R.id.syncNowButton)
        loadDefaultFavoritesButton = view.findViewById(R.id.loadDefaultFavoritesButton)
        lastSyncText = view.findViewById(R.id.lastSyncText)
        defaultFavoritesLastSyncText = view.findViewById(R.id.defaultFavoritesLastSyncText)
        defaultFavoritesVersionText = view.findViewById(R.id.defaultFavoritesVersionText)
        syncStatusText = view.findViewById(R.id.syncStatusText)

        // Checked-change listeners also fire when code sets isChecked, so each one checks
        // suppressChanges before writing to the view model.
        autoUpdateSwitch.setOnCheckedChangeListener { _, checked ->
            if (!suppressChanges) viewModel.setAutoUpdate(checked)
        }
        wifiOnlySwitch.setOnCheckedChangeListener { _, checked ->
            if (!suppressChanges) viewModel.setWifiOnly(checked)
        }
        hideBrokenSwitch.setOnCheckedChangeListener { _, checked ->
            if (!suppressChanges) viewModel.setHideBrokenInSearch(checked)
        }
        // Ids other than the two interval buttons fall through the when and are ignored, including
        // -1 when the group is cleared.
        intervalGroup.setOnCheckedChangeListener { _, checkedId ->
            if (suppressChanges) return@setOnCheckedChangeListener
            when (checkedId) {
                R.id.intervalDaily -> viewModel.setInterval(SyncUpdateInterval.DAILY)
                R.id.intervalWeekly -> viewModel.setInterval(SyncUpdateInterval.WEEKLY)
            }
        }
        syncNowButton.setOnClickListener { viewModel.syncNow() }
        loadDefaultFavoritesButton.setOnClickListener { confirmDefaultFavoritesLoad() }

        // Collecting under viewLifecycleOwner with repeatOnLifecycle(STARTED) stops on onStop and
        // restarts on onStart, re-rendering the latest state and never touching views after they
        // are destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }
    }

    private fun render(state: StationListUiState) {
        // Setting the flag before the switches and radio buttons are updated turns the listeners'
        // view-model calls into no-ops during this block.
        suppressChanges = true
        autoUpdateSwitch.isChecked = state.settings.autoUpdateEnabled
        wifiOnlySwitch.isChecked = state.settings.wifiOnly
        hideBrokenSwitch.isChecked = state.settings.hideBrokenInSearch
        // Checking one button makes the RadioGroup uncheck the other, so each enum value leaves
        // exactly one interval selected.
        when (state.settings.updateInterval) {
            SyncUpdateInterval.DAILY -> intervalDaily.isChecked = true
            SyncUpdateInterval.WEEKLY -> intervalWeekly.isChecked = true
        }
        suppressChanges = false

        // These labels and button states have no listeners, so they are set after the flag is
        // cleared.
        lastSyncText.text = state.lastSyncLabel
        defaultFavoritesLastSyncText.text = state.defaultFavoritesLastSyncLabel
        defaultFavoritesVersionText.text = state.defaultFavoritesVersionLabel
        // While a sync is RUNNING or favorites are LOADING, the matching button stays disabled and
        // repeated taps cannot start a second request.
        syncNowButton.isEnabled = state.syncState != StationSyncState.RUNNING
        loadDefaultFavoritesButton.isEnabled = state.defaultFavoritesState != DefaultFavoritesState.LOADING

        // A null statusMessage hides the status line instead of showing empty text.
        if (state.statusMessage != null) {
            syncStatusText.isVisible = true
            syncStatusText.text = state.statusMessage
        } else {
            syncStatusText.isVisible = false
        }
    }

    /**
     * Nothing is loaded unless the user confirms; Cancel simply dismisses the dialog.
     */
    private fun confirmDefaultFavoritesLoad() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.default_favorites_confirm_title)
            .setMessage(R.string.default_favorites_confirm_message)
            .setNegativeButton(R.string.default_favorites_cancel, null)
            .setPositiveButton(R.string.default_favorites_confirm_action) { _, _ ->
                viewModel.loadDefaultFavorites { message ->
                    if (!isAdded) return@loadDefaultFavorites
                    // The result callback can arrive after the fragment is detached, so the
                    // isAdded check above keeps requireContext from throwing here.
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.default_favorites_result_title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
            .show()
    }
}
