/*
 * Shows five display settings as tappable status tiles and keeps each tile in step with
 * DisplaySettingsViewModel's uiState. onViewCreated first binds each tile's views and wires its
 * click handler, then launches a collector that calls render on every emitted state. render passes
 * each setting to renderTile, which updates text, icons, background and accessibility text. Four
 * tiles flip a boolean through the view model. The start-orientation tile opens a single-choice
 * dialog instead. The tiles must be bound before collection starts, because render reads the
 * lateinit fields.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.StartOrientation
import kotlinx.coroutines.launch

class DisplaySettingsFragment : Fragment() {
    private val viewModel: DisplaySettingsViewModel by viewModels()
    
    /**
     * Each lateinit holder is assigned in onViewCreated before the collector is launched, so
     * render never sees an unset field.
     */
    private lateinit var keepScreenOnTile: StatusTileViews
    private lateinit var streamInfoTile: StatusTileViews
    private lateinit var fullscreenTile: StatusTileViews
    private lateinit var hideSystemBarsTile: StatusTileViews
    private lateinit var startOrientationTile: StatusTileViews
    
    /**
     * Holds the child views of one tile so they are looked up once per view creation, not on every
     * render.
     */
    private data class StatusTileViews(
        val tile: View,
        val icon: ImageView,
        val title: TextView,
        val status: TextView,
        val description: TextView,
    )
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_display_settings, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        keepScreenOnTile = view.statusTile(R.id.keepScreenOnTile)
        streamInfoTile = view.statusTile(R.id.streamInfoTile)
        fullscreenTile = view.statusTile(R.id.fullscreenTile)
        hideSystemBarsTile = view.statusTile(R.id.hideSystemBarsTile)
        startOrientationTile = view.statusTile(R.id.startOrientationTile)

        // Each toggle reads the state value at click time and sends its negation. The tile is
        // redrawn later by the collector, not directly by this handler.
        keepScreenOnTile.tile.setOnClickListener {
            viewModel.setKeepScreenOn(!viewModel.uiState.value.keepScreenOn)
        }
        streamInfoTile.tile.setOnClickListener {
            viewModel.setShowStreamInfo(!viewModel.uiState.value.showStreamInfo)
        }
        fullscreenTile.tile.setOnClickListener {
            viewModel.setFullscreen(!viewModel.uiState.value.fullscreenEnabled)
        }
        hideSystemBarsTile.tile.setOnClickListener {
            viewModel.setHideSystemBars(!viewModel.uiState.value.hideSystemBars)
        }
        startOrientationTile.tile.setOnClickListener {
            showStartOrientationDialog(viewModel.uiState.value.startOrientation)
        }
        
        // repeatOnLifecycle(STARTED) stops collecting when the view lifecycle drops below STARTED
        // and starts again when it returns, so the tiles are redrawn after each restart.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    render(state)
                }
            }
        }
    }
    
    private fun render(state: DisplaySettingsUiState) {
        renderTile(
            tile = keepScreenOnTile,
            titleRes = R.string.display_keep_screen_on_summary,
            descriptionRes = R.string.display_keep_screen_on_description,
            iconRes = R.drawable.ic_visibility,
            enabled = state.keepScreenOn,
        )
        renderTile(
            tile = streamInfoTile,
            titleRes = R.string.display_stream_info_title,
            descriptionRes = R.string.display_stream_info_description,
            iconRes = R.drawable.ic_info,
            enabled = state.showStreamInfo,
        )
        renderTile(
            tile = fullscreenTile,
            titleRes = R.string.kiosk_fullscreen,
            descriptionRes = R.string.kiosk_fullscreen_description,
            iconRes = R.drawable.ic_visibility,
            enabled = state.fullscreenEnabled,
        )
        renderTile(
            tile = hideSystemBarsTile,
            titleRes = R.string.kiosk_hide_system_bars,
            descriptionRes = R.string.kiosk_hide_system_bars_description,
            iconRes = R.drawable.ic_visibility,
            enabled = state.hideSystemBars,
        )
        // This tile is always styled as enabled. Its status line shows the chosen orientation
        // label instead of the enabled or disabled text.
        renderTile(
            tile = startOrientationTile,
            titleRes = R.string.display_start_orientation_title,
            descriptionRes = R.string.display_start_orientation_description,
            iconRes = R.drawable.ic_screen_rotation,
            enabled = true,
            statusText = getString(
                R.string.display_start_orientation_status,
                state.startOrientation.labelText(),
            ),
        )
    }
    
    /**
     * Finds the tile by its own id, then its children by shared ids, so every tile layout must
     * contain the same four child ids.
     */
    private fun View.statusTile(id: Int): StatusTileViews {
        val tile = findViewById<View>(id)
        return StatusTileViews(
            tile = tile,
            icon = tile.findViewById(R.id.statusTileIcon),
            title = tile.findViewById(R.id.statusTileTitle),
            status = tile.findViewById(R.id.statusTileStatus),
            description = tile.findViewById(R.id.statusTileDescription),
        )
    }

    /**
     * The statusText default is computed from enabled at each call, which gives toggles a check or
     * cross text unless a caller passes its own.
     */
    private fun renderTile(
        tile: StatusTileViews,
        titleRes: Int,
        descriptionRes: Int,
        iconRes: Int,
        enabled: Boolean,
        statusText: String = getString(
            if (enabled) R.string.status_enabled_with_check else R.string.status_disabled_with_cross
        ),
    ) {
        tile.title.setText(titleRes)
        // View tags remember the last applied resource so unchanged drawables are not reloaded
        if (tile.icon.getTag(R.id.tag_status_icon_res) != iconRes) {
            tile.icon.setImageResource(iconRes)
            tile.icon.setTag(R.id.tag_status_icon_res, iconRes)
        }
        tile.status.text = statusText

        val statusIconRes = if (enabled) R.drawable.ic_check_circle else R.drawable.ic_cancel
        // Boolean tags are compared by value. On the first render getTag returns null, and null !=
        // false, so the drawable is always set once. Later renders with the same enabled value
        // skip it.
        if (tile.status.getTag(R.id.tag_status_enabled) != enabled) {
            tile.status.setCompoundDrawablesRelativeWithIntrinsicBounds(statusIconRes, 0, 0, 0)
            tile.status.setTag(R.id.tag_status_enabled, enabled)
        }
        // Padding and tint are applied on every render, not only when the drawable changes. The
        // start slot of compoundDrawablesRelative may be null, which the safe call skips.
        tile.status.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.status_icon_padding)
        tile.status.compoundDrawablesRelative.firstOrNull()?.setTint(
            ContextCompat.getColor(requireContext(), R.color.text_primary)
        )
        tile.description.setText(descriptionRes)
        // Built after title, status and description are set, so a screen reader announces the
        // current values as one phrase.
        tile.tile.contentDescription = "${tile.title.text}. ${tile.status.text}. ${tile.description.text}"
        val backgroundRes = if (enabled) R.drawable.bg_status_enabled else R.drawable.bg_status_disabled
        // Example: enabled is true, so backgroundRes is bg_status_enabled. A repeat render with
        // the same state finds the same tag and does not reset the background.
        if (tile.tile.getTag(R.id.tag_status_background_res) != backgroundRes) {
            tile.tile.setBackgroundResource(backgroundRes)
            tile.tile.setTag(R.id.tag_status_background_res, backgroundRes)
        }
    }

    private fun showStartOrientationDialog(current: StartOrientation) {
        val options = StartOrientation.entries
        val labels = options.map { it.labelText() }.toTypedArray()
        // indexOf yields -1 when current is not among the entries. Coercing to 0 preselects the
        // first option instead of leaving nothing checked.
        val checked = options.indexOf(current).coerceAtLeast(0)

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.display_start_orientation_title)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                viewModel.setStartOrientation(options[which])
                // Dismissing right after saving makes one tap both choose and close. Cancel closes
                // without calling the view model.
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The when must cover every enum entry, so adding a StartOrientation value fails to compile
     * until it has a label string here.
     */
    private fun StartOrientation.labelText(): String {
        return getString(
            when (this) {
                StartOrientation.AUTO -> R.string.display_start_orientation_auto
                StartOrientation.PORTRAIT -> R.string.display_start_orientation_portrait
                StartOrientation.LANDSCAPE -> R.string.display_start_orientation_landscape
            }
        )
    }

}
