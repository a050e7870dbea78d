/*
 * Shows five kiosk options as tappable tiles plus a summary panel, and turns each tap into a
 * toggle of one flag in the view model's settings. onViewCreated looks up every view once, wires
 * each tile's click to a copy of the settings with one flag flipped, then collects
 * viewModel.settings while the view is at least STARTED and calls render on each emission. render
 * rebuilds the summary and all five tiles from that one settings object, so the screen follows
 * what the view model emits, not the taps themselves. The toggles for system bars, back blocking
 * and exit PIN hand their update to requestProtectionPin as a lambda instead of running it
 * directly.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.KioskSettings
import kotlinx.coroutines.launch

class KioskSettingsFragment : Fragment() {
    /**
     * The view model is scoped to this fragment, so its settings outlive configuration changes
     * that recreate the view.
     */
    private val viewModel: KioskSettingsViewModel by viewModels()

    /**
     * These tile bundles are filled in onViewCreated and read by render, so render must not run
     * before onViewCreated.
     */
    private lateinit var fullscreenTile: KioskTileViews
    private lateinit var hideSystemBarsTile: KioskTileViews
    private lateinit var blockBackButtonTile: KioskTileViews
    private lateinit var requirePinToExitTile: KioskTileViews
    private lateinit var keepScreenOnTile: KioskTileViews
    private lateinit var protectionPanel: View
    private lateinit var protectionTitle: TextView
    private lateinit var protectionCount: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_kiosk_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        protectionPanel = view.findViewById(R.id.kioskProtectionPanel)
        protectionTitle = view.findViewById(R.id.kioskProtectionTitle)
        protectionCount = view.findViewById(R.id.kioskProtectionCount)
        fullscreenTile = view.kioskTile(R.id.fullscreenTile, R.id.fullscreenIcon, R.id.fullscreenStatus, R.id.fullscreenDescription)
        hideSystemBarsTile = view.kioskTile(R.id.hideSystemBarsTile, R.id.hideSystemBarsIcon, R.id.hideSystemBarsStatus, R.id.hideSystemBarsDescription)
        blockBackButtonTile = view.kioskTile(R.id.blockBackButtonTile, R.id.blockBackButtonIcon, R.id.blockBackButtonStatus, R.id.blockBackButtonDescription)
        requirePinToExitTile = view.kioskTile(R.id.requirePinToExitTile, R.id.requirePinToExitIcon, R.id.requirePinToExitStatus, R.id.requirePinToExitDescription)
        keepScreenOnTile = view.kioskTile(R.id.kioskKeepScreenOnTile, R.id.kioskKeepScreenOnIcon, R.id.kioskKeepScreenOnStatus, R.id.kioskKeepScreenOnDescription)

        // Each handler flips a single field on the current settings through copy and leaves the
        // rest unchanged; the tile is redrawn only when the new settings come back through the
        // collector.
        fullscreenTile.tile.setOnClickListener { viewModel.update { it.copy(fullscreenEnabled = !it.fullscreenEnabled) } }
        // Unlike fullscreen and keep-screen-on, this update is wrapped in a lambda passed to
        // requestProtectionPin rather than being applied at once.
        hideSystemBarsTile.tile.setOnClickListener { requestProtectionPin { viewModel.update { it.copy(hideSystemBars = !it.hideSystemBars) } } }
        blockBackButtonTile.tile.setOnClickListener { requestProtectionPin { viewModel.update { it.copy(blockBackButton = !it.blockBackButton) } } }
        requirePinToExitTile.tile.setOnClickListener { requestProtectionPin { viewModel.update { it.copy(requirePinToExit = !it.requirePinToExit) } } }
        keepScreenOnTile.tile.setOnClickListener { viewModel.update { it.copy(keepScreenOn = !it.keepScreenOn) } }

        // repeatOnLifecycle stops collecting when the view drops below STARTED and restarts on
        // return, and the view lifecycle owner ties collection to the view, so render never
        // touches views of a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.settings.collect { render(it) }
            }
        }
    }

    private fun render(settings: KioskSettings) {
        // Counts the true flags; for example, fullscreen, back blocking and exit PIN on with the
        // other two off gives 3, so the partial title shows and the count text gets 3 and 5.
        val enabledCount = listOf(
            settings.fullscreenEnabled,
            settings.hideSystemBars,
            settings.blockBackButton,
            settings.requirePinToExit,
            settings.keepScreenOn
        ).count { it }
        val allEnabled = enabledCount == KIOSK_OPTION_COUNT
        protectionTitle.setText(
            if (allEnabled) R.string.kiosk_protection_active else R.string.kiosk_protection_partial
        )
        protectionCount.text = getString(R.string.kiosk_protection_count, enabledCount, KIOSK_OPTION_COUNT)
        // Passing true for critical gives the summary panel the critical disabled background
        // whenever any option is off.
        applyTileBackground(protectionPanel, allEnabled, true)
        renderTile(fullscreenTile, settings.fullscreenEnabled, R.string.kiosk_fullscreen_description, R.drawable.ic_visibility, criticalWhenDisabled = true)
        renderTile(hideSystemBarsTile, settings.hideSystemBars, R.string.kiosk_hide_system_bars_description, R.drawable.ic_visibility, criticalWhenDisabled = true)
        renderTile(blockBackButtonTile, settings.blockBackButton, R.string.kiosk_block_back_button_description, R.drawable.ic_lock, criticalWhenDisabled = true)
        renderTile(requirePinToExitTile, settings.requirePinToExit, R.string.kiosk_require_pin_to_exit_description, R.drawable.ic_lock, criticalWhenDisabled = true)
        // Keep-screen-on is the only non-critical option, so turning it off gets the plain
        // disabled background.
        renderTile(keepScreenOnTile, settings.keepScreenOn, R.string.kiosk_keep_screen_on_description, R.drawable.ic_visibility, criticalWhenDisabled = false)
    }

    private fun renderTile(tile: KioskTileViews, enabled: Boolean, descriptionRes: Int, iconRes: Int, criticalWhenDisabled: Boolean) {
        // View tags remember the last applied resource so it is only set again when it changes.
        if (tile.icon.getTag(R.id.tag_status_icon_res) != iconRes) {
            tile.icon.setImageResource(iconRes)
            tile.icon.setTag(R.id.tag_status_icon_res, iconRes)
        }
        // The status text is set on every render, but the compound drawable changes only when the
        // enabled flag differs from the tagged one; on the first render the tag is null, which
        // never equals a Boolean, so the drawable is always applied then.
        tile.status.setText(if (enabled) R.string.status_enabled_with_check else R.string.status_disabled_with_cross)
        val statusIcon = if (enabled) R.drawable.ic_check_circle else R.drawable.ic_cancel
        if (tile.status.getTag(R.id.tag_status_enabled) != enabled) {
            tile.status.setCompoundDrawablesRelativeWithIntrinsicBounds(statusIcon, 0, 0, 0)
            tile.status.setTag(R.id.tag_status_enabled, enabled)
        }
        tile.status.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.status_icon_padding)
        tile.description.setText(descriptionRes)
        // Joins the current status and description into one label, so accessibility services read
        // both together.
        tile.tile.contentDescription = "${tile.status.text}. ${tile.description.text}"
        applyTileBackground(tile.tile, enabled, criticalWhenDisabled)
    }

    private fun applyTileBackground(view: View, enabled: Boolean, critical: Boolean) {
        // Enabled wins over critical: an enabled view always gets bg_status_enabled, whatever the
        // critical flag.
        val backgroundRes = when {
            enabled -> R.drawable.bg_status_enabled
            critical -> R.drawable.bg_status_disabled_critical
            else -> R.drawable.bg_status_disabled
        }
        // An untagged view returns null, which never equals an Int, so the first call always sets
        // the background.
        if (view.getTag(R.id.tag_status_background_res) != backgroundRes) {
            view.setBackgroundResource(backgroundRes)
            view.setTag(R.id.tag_status_background_res, backgroundRes)
        }
    }

    private fun View.kioskTile(
        tileId: Int,
        iconId: Int,
        statusId: Int,
        descriptionId: Int
    ): KioskTileViews = KioskTileViews(
        tile = findViewById(tileId),
        icon = findViewById(iconId),
        status = findViewById(statusId),
        description = findViewById(descriptionId)
    )

    /**
     * Groups the four views of one tile, so render can treat every option the same way.
     */
    private data class KioskTileViews(
        val tile: View,
        val icon: ImageView,
        val status: TextView,
        val description: TextView
    )

    private companion object {
        // Must match the number of flags listed in render, because allEnabled compares the count
        // against it.
        const val KIOSK_OPTION_COUNT = 5
    }
}
