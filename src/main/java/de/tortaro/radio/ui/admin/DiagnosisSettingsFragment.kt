/*
 * Runs an admin screen with two toggle tiles (prefer HLS, diagnostics logging), a line naming the
 * active stream transport, and a diagnostics log, all drawn from one view-model state. Tile taps
 * send the negation of the current state value to the view model, and the view model's emissions
 * flow back through render. Tile views are looked up once in onViewCreated, so render only swaps
 * text, icons and backgrounds.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.player.StreamTransport
import kotlinx.coroutines.launch

class DiagnosisSettingsFragment : Fragment(R.layout.fragment_diagnosis_settings) {
    private val viewModel: DiagnosisSettingsViewModel by viewModels()
    /**
     * Assigned in onViewCreated before collection starts, since render reads all four.
     */
    private lateinit var hlsTile: StatusTileViews
    private lateinit var diagnosticsTile: StatusTileViews
    private lateinit var transportValue: TextView
    private lateinit var logValue: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hlsTile = view.statusTile(R.id.preferHlsTile)
        diagnosticsTile = view.statusTile(R.id.playerDiagnosticsTile)
        transportValue = view.findViewById(R.id.activeTransportValue)
        logValue = view.findViewById(R.id.diagnosticsLogValue)
        hlsTile.tile.setOnClickListener {
            viewModel.setPreferHls(!viewModel.uiState.value.preferHls)
            // Only the HLS toggle shows this toast; the diagnostics toggle gives no such notice.
            Toast.makeText(
                requireContext(),
                R.string.diagnosis_applies_next_start,
                Toast.LENGTH_SHORT
            ).show()
        }
        diagnosticsTile.tile.setOnClickListener {
            viewModel.setDiagnosticsEnabled(!viewModel.uiState.value.diagnosticsEnabled)
        }
        view.findViewById<MaterialButton>(R.id.clearDiagnosticsButton).setOnClickListener {
            viewModel.clearDiagnostics()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, re-rendering the latest
            // state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(::render)
            }
        }
    }

    private fun render(state: DiagnosisSettingsUiState) {
        hlsTile.renderTile(
            titleRes = R.string.diagnosis_hls_title,
            descriptionRes = R.string.diagnosis_hls_description,
            iconRes = R.drawable.ic_graphic_eq,
            enabled = state.preferHls
        )
        diagnosticsTile.renderTile(
            titleRes = R.string.diagnosis_logging_title,
            descriptionRes = R.string.diagnosis_logging_description,
            iconRes = R.drawable.ic_info,
            enabled = state.diagnosticsEnabled
        )
        // Each tile stays unclickable until its loaded flag is true, so a tap cannot invert a
        // value that has not been loaded yet.
        hlsTile.tile.isEnabled = state.preferHlsLoaded
        diagnosticsTile.tile.isEnabled = state.diagnosticsLoaded

        // The when covers all three StreamTransport values as an expression, so a new transport
        // value needs a branch here.
        transportValue.text = getString(
            R.string.diagnosis_transport_value,
            when (state.activeTransport) {
                StreamTransport.NONE -> getString(R.string.diagnosis_transport_none)
                StreamTransport.ORIGINAL -> getString(R.string.diagnosis_transport_original)
                StreamTransport.HLS -> getString(R.string.diagnosis_transport_hls)
            }
        )
        // Show at most the last 40 entries, newest first
        val visibleEntries = state.entries.takeLast(40).asReversed()
        // With 50 entries, entries 11 to 50 are shown with entry 50 on top; an empty list joins to
        // blank text and shows the empty-log string instead.
        logValue.text = visibleEntries
            .joinToString(separator = "\n")
            .ifBlank { getString(R.string.diagnosis_log_empty) }
    }

    private fun StatusTileViews.renderTile(
        titleRes: Int,
        descriptionRes: Int,
        iconRes: Int,
        enabled: Boolean
    ) {
        title.setText(titleRes)
        description.setText(descriptionRes)
        icon.setImageResource(iconRes)
        // Called on every emission, so both the enabled and disabled branches must set every view.
        status.setText(
            if (enabled) R.string.status_enabled_with_check
            else R.string.status_disabled_with_cross
        )
        // Zeros leave the top, end and bottom drawables empty.
        status.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (enabled) R.drawable.ic_check_circle else R.drawable.ic_cancel,
            0,
            0,
            0
        )
        status.compoundDrawablePadding =
            resources.getDimensionPixelSize(R.dimen.status_icon_padding)
        // Tints the start drawable set just above; firstOrNull skips the tint if no drawables are
        // returned.
        status.compoundDrawablesRelative.firstOrNull()?.setTint(
            ContextCompat.getColor(requireContext(), R.color.text_primary)
        )
        tile.setBackgroundResource(
            if (enabled) R.drawable.bg_status_enabled else R.drawable.bg_status_disabled
        )
    }

    private fun View.statusTile(id: Int): StatusTileViews {
        // The !! throws at view creation if the layout lacks this id.
        val root = findViewById<View>(id)!!
        return StatusTileViews(
            tile = root,
            icon = root.findViewById(R.id.statusTileIcon),
            title = root.findViewById(R.id.statusTileTitle),
            status = root.findViewById(R.id.statusTileStatus),
            description = root.findViewById(R.id.statusTileDescription)
        )
    }

    /**
     * Groups the views of one status tile, so render can update both tiles through one helper.
     */
    private data class StatusTileViews(
        val tile: View,
        val icon: ImageView,
        val title: TextView,
        val status: TextView,
        val description: TextView
    )
}
