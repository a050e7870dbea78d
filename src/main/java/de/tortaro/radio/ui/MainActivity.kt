/*
 * Runs the kiosk radio main screen. It binds the header buttons and player controls to
 * PlayerViewModel, starts coroutines that render player state, clock, buffer status and station
 * sync notices while STARTED, and sends back presses and the exit button through the kiosk exit
 * rules. Expanded or normal panel mode lives in PlayerPanelModeController; onCreate restores it
 * from the saved Bundle and onSaveInstanceState writes it back. Each toggle, swipe or
 * configuration change re-runs applyResponsiveMainLayout, which rebuilds the root constraints and
 * resizes the panel for orientation, mode and DeviceLayoutClass.
 */
package de.tortaro.radio.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.update.AppUpdateManager
import de.tortaro.radio.data.update.UpdateManifest
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.ui.admin.openSettings
import de.tortaro.radio.ui.kiosk.applyKioskWindowSettings
import de.tortaro.radio.ui.kiosk.bindKioskModeSettings
import de.tortaro.radio.ui.player.BufferHealth
import de.tortaro.radio.ui.player.PlaybackInterruptionReason
import de.tortaro.radio.ui.player.PlayerStatus
import de.tortaro.radio.ui.player.PlayerUiState
import de.tortaro.radio.ui.player.PlayerViewModel
import de.tortaro.radio.ui.player.bufferHealth
import de.tortaro.radio.ui.player.bufferProgressPercent
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Top-level dp sizes for compact expanded landscape: 4 is the play button's bottom margin, 36 the
 * panel clock height and 48 the play button height, each converted through dp().
 */
const val COMPACT_CONTROL_GAP_DP = 4
const val COMPACT_EXPANDED_CLOCK_HEIGHT_DP = 36
const val COMPACT_EXPANDED_PLAY_BUTTON_HEIGHT_DP = 48

/**
 * Builds a log line from only the action, categories and flags, so extras never reach the log. A
 * null Intent yields "null", and an Intent with no action, categories or flags gives "action=null
 * categories= flags=0", because a null category set becomes an empty string.
 */
internal fun Intent?.safeSummary(): String {
    this ?: return "null"
    return "action=${this.action} " +
        "categories=${this.categories?.joinToString(prefix = "[", postfix = "]").orEmpty()} " +
        "flags=${this.flags}"
}

/**
 * Decides whether a finished drag should expand or restore the player panel. The panel axis is X
 * in landscape and Y in portrait. A negative delta along it (left or up) expands a normal panel,
 * and a positive delta (right or down) restores an expanded one. Any other combination, such as
 * expanding a panel that is already expanded, returns null.
 */
@VisibleForTesting
internal fun detectPlayerPanelSwipe(
    deltaX: Float,
    deltaY: Float,
    isLandscape: Boolean,
    isExpanded: Boolean,
    minimumDistancePx: Float,
): PlayerPanelSwipeAction? {
    val primaryDelta = if (isLandscape) deltaX else deltaY
    val crossDelta = if (isLandscape) deltaY else deltaX
    // Ignore swipes that are too short or not clearly along the panel axis.
    if (abs(primaryDelta) < minimumDistancePx || abs(primaryDelta) < abs(crossDelta) * 1.25f) return null
    // Example in portrait with a 64 px minimum: deltaY = -100 and deltaX = 30 pass both tests (100
    // >= 64 and 100 >= 37.5) and give EXPAND on a normal panel. deltaY = -70 with deltaX = 60
    // fails the axis test, since 70 < 75, and returns null.
    return if (primaryDelta < 0f && !isExpanded) {
        PlayerPanelSwipeAction.EXPAND
    } else if (primaryDelta > 0f && isExpanded) {
        PlayerPanelSwipeAction.RESTORE
    } else {
        null
    }
}

/**
 * Takes 44 percent of the screen width with integer arithmetic, then clamps the result to 240..300
 * dp. For example, 640 dp gives 281, 500 dp gives 220, which is raised to 240, and 800 dp gives
 * 352, which is lowered to 300.
 */
@VisibleForTesting
internal fun compactLandscapePanelWidthDp(screenWidthDp: Int): Int =
    (screenWidthDp * 44 / 100).coerceIn(240, 300)

/**
 * Shrinks the expanded landscape logo as the visible station and title text grows, and counts
 * negative line counts as zero. With the default 190 dp, up to 4 lines keep 190, exactly 5 lines
 * give 160, and 6 or more give 140. A 210 dp maximum gives 210, 180 and 160.
 */
@VisibleForTesting
internal fun expandedLandscapeLogoSizeDp(
    stationLines: Int,
    titleLines: Int,
    maxSizeDp: Int = 190,
): Int {
    val textLineCount = stationLines.coerceAtLeast(0) + titleLines.coerceAtLeast(0)
    return when {
        textLineCount >= 6 -> maxSizeDp - 50
        textLineCount == 5 -> maxSizeDp - 30
        else -> maxSizeDp
    }
}

class MainActivity : AppCompatActivity() {
    private companion object {
        // Activity state keys for playback and panel restore.
        const val TAG = "MainActivity"
        /**
         * The four keys mirror the fields of PlayerPanelModeSnapshot. onSaveInstanceState writes
         * them and onCreate reads them back, so both sides must use the same key for each field.
         */
        const val STATE_PLAYER_PANEL_EXPANDED = "player_panel_expanded"
        const val STATE_PLAYER_PANEL_SESSION_ID = "player_panel_session_id"
        const val STATE_PLAYER_PANEL_AUTO_CONSUMED = "player_panel_auto_consumed"
        const val STATE_PLAYER_PANEL_PLAYBACK_ACTIVE = "player_panel_playback_active"

        // Responsive shell measurement and layout constants.
        const val ROOT_HORIZONTAL_PADDING_DP = 20
        /**
         * ROOT_HORIZONTAL_PADDING_DP above is the root padding on non-compact devices; doubled, it
         * is also subtracted from the display width in applyExpandedPlayerConstraints. This value
         * replaces it as the root padding on compact devices only.
         */
        const val COMPACT_ROOT_PADDING_DP = 8
        /**
         * Vertical gap in dp between stacked blocks. In portrait it separates the panel from the
         * footer and home from the panel; in expanded mode it separates the panel from both the
         * header and the footer.
         */
        const val PANEL_GAP_DP = 12
        /**
         * Gap in dp between the landscape left column (header, home, footer) and the side player
         * panel.
         */
        const val LANDSCAPE_COLUMN_GAP_DP = 20
        /**
         * Minimum drag along the panel axis, in dp, before a release counts as a swipe; it is
         * converted to pixels on each touch release.
         */
        const val PLAYER_PANEL_SWIPE_DISTANCE_DP = 64

        // Expanded landscape layout dimensions.
        const val EXPANDED_LANDSCAPE_HEADER_WIDTH_PERCENT = 0.72F
        const val EXPANDED_HEADER_CLOCK_GAP_DP = 16
        /**
         * Fixed height of the header clock container in non-compact expanded landscape, where the
         * container sits beside the header and is aligned to the header's top and bottom.
         */
        const val EXPANDED_HEADER_CLOCK_HEIGHT_DP = 112
        const val EXPANDED_LANDSCAPE_CONTENT_GAP_DP = 24
        const val COMPACT_EXPANDED_CONTENT_GAP_DP = 12
        /**
         * Fixed controls column widths in expanded landscape: 420 dp for normal, 460 dp for LARGE
         * and 250 dp for COMPACT layouts. Outside expanded landscape the column matches its
         * parent.
         */
        const val EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP = 420
        const val LARGE_EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP = 460
        const val COMPACT_EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP = 250

        // Landscape side panel width constraints.
        const val LARGE_LANDSCAPE_PANEL_WIDTH_DP = 400
        /**
         * Side panel widths for non-compact landscape in normal mode: LARGE gets 400 dp and any
         * other non-compact class gets 360 dp, while COMPACT uses compactLandscapePanelWidthDp.
         */
        const val NORMAL_LANDSCAPE_PANEL_WIDTH_DP = 360
    }

    /**
     * Both formatters are recreated in onCreate, onConfigurationChanged and onResume. onCreate
     * must assign them before its first applyResponsiveMainLayout call, because
     * updateClockPlacement formats the time when the clock is shown, and reading a lateinit before
     * assignment throws.
     */
    lateinit var clockTimeFormatter: ClockTimeFormatter
    lateinit var clockDateFormatter: ClockDateFormatter
    /**
     * Activity-scoped ViewModel from the viewModels() delegate, so it outlives configuration
     * changes, unlike playerPanelModeController below.
     */
    val playerViewModel: PlayerViewModel by viewModels()
    /**
     * Owns expanded or normal panel mode and the auto-expand bookkeeping. It is a plain field, so
     * its state survives recreation only through the four Bundle keys.
     */
    val playerPanelModeController = PlayerPanelModeController()

    /**
     * Getter returned by bindKioskModeSettings in onCreate and read afresh on each call. Lifecycle
     * callbacks check isInitialized before using it. requestAppExit calls it directly and is
     * reached only from listeners bound after the assignment.
     */
    private lateinit var currentKioskSettings: () -> KioskSettings
    /**
     * Limits checkForAppUpdateOnStart to one run per activity instance; the flag is not written to
     * the saved state.
     */
    private var appUpdateCheckStarted = false
    /**
     * True from showExitWarning until the dialog is dismissed. requestAppExit returns early while
     * it is set, so repeated back presses do not stack exit dialogs.
     */
    private var exitDialogVisible = false

    /**
     * Passes the context from withFixedFontScale to super, so this activity's resources and
     * inflated layouts use that context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.withFixedFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores panel mode before the first applyResponsiveMainLayout below reads it. With no
        // saved state every flag is false and the session id is 0. A Bundle that lacks a key gives
        // the same defaults, because getBoolean and getLong return false and 0 for absent keys.
        playerPanelModeController.restore(
            PlayerPanelModeSnapshot(
                isExpanded = savedInstanceState?.getBoolean(STATE_PLAYER_PANEL_EXPANDED) == true,
                playbackSessionId = savedInstanceState?.getLong(STATE_PLAYER_PANEL_SESSION_ID) ?: 0L,
                autoExpandConsumed =
                    savedInstanceState?.getBoolean(STATE_PLAYER_PANEL_AUTO_CONSUMED) == true,
                previousPlaybackActive =
                    savedInstanceState?.getBoolean(STATE_PLAYER_PANEL_PLAYBACK_ACTIVE) == true
            )
        )

        Log.i(TAG, "MainActivity onCreate intent=${intent.safeSummary()}")
        // Must run before anything calls currentKioskSettings. The returned getter is reused on
        // resume, on window focus and on new intents.
        currentKioskSettings = bindKioskModeSettings()
        bindScreenRotationSetting()
        // Inflates the layout; every findViewById below depends on this having run first.
        setContentView(R.layout.activity_main)
        // Takes use24HourClock from the state at this moment. PlayerPanelCollector rebuilds the
        // formatter on every later player state.
        clockTimeFormatter = ClockTimeFormatter(
            use24HourFormat = playerViewModel.uiState.value.use24HourClock
        )
        clockDateFormatter = ClockDateFormatter()
        // First layout pass, using the restored panel mode and the current configuration.
        applyResponsiveMainLayout(resources.configuration)

        findViewById<MaterialButton>(R.id.settingsButton).setOnClickListener {
            Log.i(TAG, "Navigation: opening settings from main button.")
            openSettings()
        }
        findViewById<MaterialButton>(R.id.exitButton).setOnClickListener {
            requestAppExit(fromBackButton = false)
        }
        // A long press on the banner is a second way into settings; returning true consumes the
        // press.
        findViewById<ImageView>(R.id.appHeaderBanner).setOnLongClickListener {
            Log.i(TAG, "Navigation: opening settings from banner long press.")
            openSettings()
            true
        }

        bindPlayerPanel()
        // Plays a station if the launch intent carries one. consumePlayStation removes the extra
        // from this Intent object, so later calls on the same object find nothing to play.
        handlePlaybackIntent(intent)
        observeStationSync()
        bindBackHandling()
        // Starts the one-time update check; later calls within this instance return at once.
        checkForAppUpdateOnStart()
    }

    /**
     * Because createPlayStationIntent sets FLAG_ACTIVITY_SINGLE_TOP, an existing instance receives
     * station requests here instead of in onCreate. setIntent makes later getIntent calls, such as
     * the onResume log, see the new intent. Kiosk window settings are reapplied before playback
     * starts.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i(TAG, "MainActivity onNewIntent intent=${intent.safeSummary()}")
        setIntent(intent)
        if (::currentKioskSettings.isInitialized) {
            applyKioskWindowSettings(currentKioskSettings())
        }
        handlePlaybackIntent(intent)
    }

    /**
     * The activity handles this change itself: it rebuilds the formatters with the current
     * use24HourClock value and reapplies the whole responsive layout for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        clockTimeFormatter = ClockTimeFormatter(
            use24HourFormat = playerViewModel.uiState.value.use24HourClock
        )
        clockDateFormatter = ClockDateFormatter()
        applyResponsiveMainLayout(newConfig)
    }

    /**
     * Does nothing when the intent has no station extra or the payload fails to decode;
     * consumePlayStation has already logged the decode failure.
     */
    private fun handlePlaybackIntent(playbackIntent: Intent) {
        val station = playbackIntent.consumePlayStation() ?: return
        Log.i(TAG, "Navigation: playing station selected in search stationuuid=${station.id}")
        playerViewModel.play(station, source = "Suche")
    }

    /**
     * Each time the screen returns to the foreground, rebuilds both formatters with the current
     * use24HourClock value and reapplies kiosk window settings.
     */
    override fun onResume() {
        super.onResume()
        clockTimeFormatter = ClockTimeFormatter(
            use24HourFormat = playerViewModel.uiState.value.use24HourClock
        )
        clockDateFormatter = ClockDateFormatter()
        Log.d(TAG, "Navigation: main page resumed intent=${intent.safeSummary()}")
        if (::currentKioskSettings.isInitialized) {
            applyKioskWindowSettings(currentKioskSettings())
        }
    }

    override fun onDestroy() {
        Log.i(
            TAG,
            "MainActivity onDestroy finishing=$isFinishing changingConfigurations=$isChangingConfigurations"
        )
        super.onDestroy()
    }

    /**
     * Writes each snapshot field under its key before calling super, so the values are part of the
     * Bundle the system keeps.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val snapshot = playerPanelModeController.snapshot()
        outState.putBoolean(STATE_PLAYER_PANEL_EXPANDED, snapshot.isExpanded)
        outState.putLong(STATE_PLAYER_PANEL_SESSION_ID, snapshot.playbackSessionId)
        outState.putBoolean(
            STATE_PLAYER_PANEL_AUTO_CONSUMED,
            snapshot.autoExpandConsumed
        )
        outState.putBoolean(
            STATE_PLAYER_PANEL_PLAYBACK_ACTIVE,
            snapshot.previousPlaybackActive
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Reapplies kiosk window settings each time the window gains focus; losing focus changes
     * nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && ::currentKioskSettings.isInitialized) {
            applyKioskWindowSettings(currentKioskSettings())
        }
    }

    /**
     * The callback is always enabled and tied to this activity's lifecycle, so every back press
     * goes to requestAppExit instead of the default back behavior.
     */
    private fun bindBackHandling() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requestAppExit(fromBackButton = true)
                }
            }
        )
    }

    /**
     * Only the first call per instance starts a check. The update manager is created on each call
     * and handed to checkForUpdateIfEnabled inside lifecycleScope, so the check is cancelled when
     * the activity is destroyed.
     */
    private fun checkForAppUpdateOnStart() {
        if (appUpdateCheckStarted) {
            return
        }
        appUpdateCheckStarted = true

        // Requires the application class to be TortaroApp; any other class throws
        // ClassCastException.
        val app = application as TortaroApp
        val updateManager = AppUpdateManager(applicationContext)
        lifecycleScope.launch {
            checkForUpdateIfEnabled(app, updateManager)
        }
    }

    /**
     * Shows the available update with its version and change list. The later button only dismisses
     * the dialog; the download button starts downloadAndInstallUpdate in lifecycleScope.
     */
    fun showUpdateAvailableDialog(
        updateManager: AppUpdateManager,
        manifest: UpdateManifest
    ) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.update_available_title)
            .setMessage(formatUpdateMessage(manifest))
            .setNegativeButton(R.string.update_later, null)
            .setPositiveButton(R.string.update_download_action) {
                _,
                _
                ->
                downloadAndInstallUpdate(updateManager, manifest)
            }.show()
    }

    /**
     * Wraps the suspending top-level downloadAndInstallUpdate. The call inside launch passes three
     * arguments, so it resolves to the top-level function and not back to this two-argument
     * overload.
     */
    private fun downloadAndInstallUpdate(
        updateManager: AppUpdateManager,
        manifest: UpdateManifest
    ) {
        lifecycleScope.launch {
            downloadAndInstallUpdate(updateManager, manifest, this@MainActivity)
        }
    }

    /**
     * Assembles the dialog text as a version line, a blank line, the changes title, then one line
     * per change. Changes ["A", "B"] end the text with "- A" and "- B" on separate lines; an empty
     * list shows the no-changes string instead.
     */
    private fun formatUpdateMessage(manifest: UpdateManifest): String =
        buildString {
            append(
                getString(
                    R.string.display_app_version,
                    manifest.versionName,
                    manifest.revision
                )
            )
            append('\n')
            append('\n')
            append(getString(R.string.update_changes_title))
            append('\n')
            append(
                if (manifest.changes.isEmpty()) {
                    getString(R.string.update_no_changes)
                } else {
                    manifest.changes.joinToString(separator = "\n") { change ->
                        UpdateMessageLine(change)
                    }
                }
            )
        }

    /**
     * Ignores the back button while the kiosk blocks it and no PIN is required;
     * otherwise warns before exiting when a PIN is required, or exits directly.
     */
    private fun requestAppExit(fromBackButton: Boolean) {
        // Further exit requests are dropped while an exit warning is showing.
        if (exitDialogVisible) {
            return
        }

        val settings = currentKioskSettings()
        if (fromBackButton && settings.blockBackButton && !settings.requirePinToExit) {
            return
        }
        // When blockBackButton and requirePinToExit are both true, a back press is not ignored
        // above and reaches the warning here. The exit button also reaches the warning whenever
        // requirePinToExit is true.
        if (settings.requirePinToExit) {
            showExitWarning()
        } else {
            exitApp()
        }
    }

    private fun showExitWarning() {
        // Set before show so that a request arriving while the dialog opens is already rejected.
        // The dismiss listener on the shown dialog clears it after cancel, confirm or dismissal by
        // a tap outside.
        exitDialogVisible = true
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.exit_warning_title)
            .setMessage(R.string.exit_warning_message)
            .setNegativeButton(R.string.exit_warning_cancel, null)
            .setPositiveButton(R.string.exit_warning_confirm) { _, _ ->
                exitApp()
            }.show()
            .setOnDismissListener { exitDialogVisible = false }
    }

    /**
     * Stops playback through the ViewModel first, then finishes this activity together with the
     * activities below it in the task that share its affinity.
     */
    private fun exitApp() {
        playerViewModel.stopForExit()
        finishAffinity()
    }

    /**
     * Both coroutines run only while STARTED and are launched again on each start. The first shows
     * the latest sync notice and hides the view when the message is blank. The second runs
     * periodic sync and is cancelled when the activity stops.
     */
    private fun observeStationSync() {
        val syncManager = (application as TortaroApp).stationSyncManager
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                syncManager.statusMessage.collect { message ->
                    findViewById<TextView>(R.id.stationUpdateNoticeText).apply {
                        text = message
                        visibility =
                            if (message.isBlank()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                syncManager.runPeriodicSync()
            }
        }
    }

    /**
     * Looks up the panel views once and captures them in the click listeners and the three STARTED
     * loops, so it binds against the layout inflated by the single setContentView in onCreate.
     */
    private fun bindPlayerPanel() {
        val nowPlayingStatus = findViewById<TextView>(R.id.nowPlayingStatus)
        val nowPlayingName = findViewById<TextView>(R.id.nowPlayingName)
        val streamInfoText = findViewById<TextView>(R.id.streamInfoText)
        val nowPlayingClock = findViewById<TextView>(R.id.nowPlayingClock)
        val expandedHeaderClock =
            findViewById<TextView>(R.id.expandedHeaderClock)
        val expandedHeaderDate =
            findViewById<TextView>(R.id.expandedHeaderDate)
        val bufferStatusContainer =
            findViewById<View>(R.id.bufferStatusContainer)
        val bufferStatusProgress =
            findViewById<ProgressBar>(R.id.playerStatusProgress)
        val bufferStatusText = findViewById<TextView>(R.id.bufferStatusText)
        val playerErrorText = findViewById<TextView>(R.id.playerErrorText)
        val nowPlayingLogoImage = findViewById<ImageView>(R.id.nowPlayingLogoImage)
        val playStopButton = findViewById<MaterialButton>(R.id.playStopButton)
        val volumeUpButton = findViewById<MaterialButton>(R.id.volumeUpButton)
        val volumeDownButton = findViewById<MaterialButton>(R.id.volumeDownButton)
        val muteButton = findViewById<MaterialButton>(R.id.muteButton)
        val playerPanelToggleButton =
            findViewById<MaterialButton>(R.id.playerPanelToggleButton)

        // Toggling changes only the controller, so the layout must be reapplied right after for
        // the change to show.
        playerPanelToggleButton.setOnClickListener {
            playerPanelModeController.toggle()
            applyResponsiveMainLayout(resources.configuration)
        }
        // Swipes on the info row change the same controller state as the toggle button.
        bindPlayerPanelSwipe()

        // Reads the state at the moment of the tap. An active status with confirmStop set asks for
        // confirmation before stopping. Every other case, including confirmStop off or an inactive
        // status, goes straight to togglePlayStop.
        playStopButton.setOnClickListener {
            val state = playerViewModel.uiState.value
            val isActive = isPlaybackActive(state.status)
            if (isActive && state.confirmStop) {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.stop_confirm_title)
                    .setMessage(R.string.stop_confirm_message)
                    .setNegativeButton(R.string.stop_confirm_continue, null)
                    .setPositiveButton(R.string.stop_confirm_stop) { _, _ ->
                        playerViewModel.stop()
                    }.show()
            } else {
                playerViewModel.togglePlayStop()
            }
        }

        volumeUpButton.setOnClickListener {
            playerViewModel.volumeUp()
        }
        volumeDownButton.setOnClickListener {
            playerViewModel.volumeDown()
        }
        muteButton.setOnClickListener {
            playerViewModel.toggleMute()
        }

        // Each loop is cancelled when the activity stops and launched again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectPlayerState(
                    nowPlayingStatus = nowPlayingStatus,
                    streamInfoText = streamInfoText,
                    nowPlayingClock = nowPlayingClock,
                    nowPlayingName = nowPlayingName,
                    nowPlayingLogoImage = nowPlayingLogoImage,
                    playStopButton = playStopButton,
                    muteButton = muteButton,
                    playerErrorText = playerErrorText
                )
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                tickClock(nowPlayingClock, expandedHeaderClock, expandedHeaderDate)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                renderBufferStatusLoop(bufferStatusContainer, bufferStatusProgress, bufferStatusText)
            }
        }
    }

    /**
     * Fills the now-playing box from one state. stationTitle is the stream info only when
     * showStreamInfo is on and the text is not blank; otherwise the title falls back to the
     * unavailable string. The station name view shows only non-blank names and is always hidden
     * while IDLE.
     */
    fun renderNowPlayingBox(
        state: PlayerUiState,
        statusText: TextView,
        titleText: TextView,
        clockText: TextView,
        stationText: TextView,
        logoImage: ImageView
    ) {
        val stationName = state.currentStation?.name.orEmpty()
        val stationTitle =
            state.streamInfo
                ?.takeIf { state.showStreamInfo && it.isNotBlank() }
        stationText.text = stationName
        stationText.visibility = if (stationName.isBlank()) View.GONE else View.VISIBLE

        // Exhaustive over PlayerStatus. Every non-IDLE case uses the same title fallback; only the
        // status line differs.
        when (state.status) {
            PlayerStatus.IDLE -> {
                statusText.text = getString(R.string.now_playing)
                titleText.text = getString(R.string.player_status_select_station)
                stationText.visibility = View.GONE
            }
            PlayerStatus.LOADING -> {
                statusText.text = getString(R.string.player_status_loading)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            PlayerStatus.PREBUFFERING -> {
                statusText.text = getString(R.string.player_status_prebuffering)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            PlayerStatus.BUFFERING -> {
                statusText.text = getString(R.string.player_status_buffering)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            PlayerStatus.APPLYING_BUFFER -> {
                statusText.text = getString(R.string.player_status_applying_buffer)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            PlayerStatus.PLAYING -> {
                statusText.text = getString(R.string.player_status_playing)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            // NETWORK_LOST and NETWORK_RESTORED get their own status text; any other reason shows
            // the generic reconnecting text.
            PlayerStatus.RECONNECTING -> {
                statusText.text =
                    when (state.interruptionReason) {
                        PlaybackInterruptionReason.NETWORK_LOST -> getString(R.string.player_status_network_lost)
                        PlaybackInterruptionReason.NETWORK_RESTORED -> getString(R.string.player_status_network_restored)
                        else -> getString(R.string.player_status_reconnecting)
                    }
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            // For STREAM_TIMEOUT, STREAM_ENDED and PLAYER_ERROR, reconnectLimitReached selects the
            // exhausted variant. NETWORK_UNSTABLE and every other reason ignore that flag.
            PlayerStatus.ERROR -> {
                statusText.text =
                    when (state.interruptionReason) {
                        PlaybackInterruptionReason.NETWORK_UNSTABLE -> getString(R.string.player_status_error_network_unstable)
                        PlaybackInterruptionReason.STREAM_TIMEOUT -> getString(
                            if (state.reconnectLimitReached) R.string.player_status_error_stream_timeout_reconnect_exhausted else R.string.player_status_error_stream_timeout
                        )
                        PlaybackInterruptionReason.STREAM_ENDED -> getString(
                            if (state.reconnectLimitReached) R.string.player_status_error_stream_ended_reconnect_exhausted else R.string.player_status_error_stream_ended
                        )
                        PlaybackInterruptionReason.PLAYER_ERROR -> getString(
                            if (state.reconnectLimitReached) R.string.player_status_error_player_reconnect_exhausted else R.string.player_status_error
                        )
                        else -> getString(R.string.player_status_error)
                    }
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
            PlayerStatus.STOPPED -> {
                statusText.text = getString(R.string.player_status_stopped)
                titleText.text =
                    stationTitle
                        ?: getString(R.string.stream_info_unavailable)
            }
        }
        // Logo visibility depends only on whether a station is selected, not on the status.
        logoImage.visibility =
            if (state.currentStation == null) View.GONE else View.VISIBLE
        // Writes the clock text only when the clock is shown, formatting the current time.
        clockText.visibility = if (state.showClock) View.VISIBLE else View.GONE
        if (state.showClock) {
            clockText.text = clockTimeFormatter.format(System.currentTimeMillis())
        }

        // Overrides the title set above. With a station and no stream info the title is hidden, so
        // the unavailable fallback never shows: for example, PLAYING with showStreamInfo off sets
        // the fallback text and then hides the view. Without a station the title stays visible,
        // which shows the select-station prompt while IDLE.
        if (state.currentStation != null) {
            titleText.visibility =
                if (stationTitle == null) View.GONE else View.VISIBLE
            if (stationTitle != null) {
                titleText.text = stationTitle
            }
        } else {
            titleText.visibility = View.VISIBLE
        }
    }

    /**
     * Draws the buffer bar and label. Negative durations count as 0 before bufferProgressPercent
     * and bufferHealth see them. Health picks the tint: HEALTHY uses the play color, LOW the
     * accent color and CRITICAL the stop color. Seconds are whole seconds by integer division, so
     * 4_999 ms shows as 4.
     */
    fun renderBufferStatus(
        container: View,
        progress: ProgressBar,
        text: TextView,
        visible: Boolean,
        bufferedDurationMs: Long,
        targetDurationMs: Long
    ) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
        // When hidden, returns before touching the progress bar and text, so they keep their last
        // values.
        if (!visible) {
            return
        }

        val safeBufferedDurationMs = bufferedDurationMs.coerceAtLeast(0L)
        val safeTargetBufferDurationMs = targetDurationMs.coerceAtLeast(0L)
        val safeBufferedDurationSeconds = safeBufferedDurationMs / 1_000L
        progress.progress =
            bufferProgressPercent(
                bufferedDurationMs = safeBufferedDurationMs,
                targetDurationMs = safeTargetBufferDurationMs
            )
        val health =
            bufferHealth(
                bufferedDurationMs = safeBufferedDurationMs,
                targetDurationMs = safeTargetBufferDurationMs
            )
        progress.progressTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    when (health) {
                        BufferHealth.HEALTHY -> R.color.play_button
                        BufferHealth.LOW -> R.color.accent
                        BufferHealth.CRITICAL -> R.color.stop_button
                    }
                )
            )
        // Both second counts are capped at Int.MAX_VALUE before toInt, so very large values cannot
        // wrap to negative numbers in the formatted string.
        text.text =
            getString(
                R.string.buffer_seconds_with_target,
                safeBufferedDurationSeconds.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                (safeTargetBufferDurationMs / 1_000L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            )
    }

    /**
     * The when has no else branch, so a new PlayerStatus fails to compile until it is listed here.
     * RECONNECTING counts as active; ERROR, STOPPED and IDLE do not, so the stop confirmation
     * never appears for them.
     */
    fun isPlaybackActive(status: PlayerStatus): Boolean =
        when (status) {
            PlayerStatus.LOADING,
            PlayerStatus.PREBUFFERING,
            PlayerStatus.BUFFERING,
            PlayerStatus.APPLYING_BUFFER,
            PlayerStatus.RECONNECTING,
            PlayerStatus.PLAYING -> true
            PlayerStatus.IDLE,
            PlayerStatus.STOPPED,
            PlayerStatus.ERROR -> false
        }

    /**
     * Rebuilds the whole screen for one configuration and the current panel mode. The order is
     * outer chrome, then title and banner, then root constraints, then the views inside the panel.
     * updateExpandedLandscapeLogoSize runs after updateNowPlayingLayout so that its deferred size
     * can replace the fixed logo size set there.
     */
    fun applyResponsiveMainLayout(configuration: Configuration) {
        val root = findViewById<ConstraintLayout>(R.id.mainRoot)
        val appHeaderBanner = findViewById<ImageView>(R.id.appHeaderBanner)
        val appTitle = findViewById<TextView>(R.id.appTitle)
        val isLandscape = configuration.isLandscape()
        val isExpanded = playerPanelModeController.isExpanded()
        val layoutClass = configuration.deviceLayoutClass()
        val isCompact = layoutClass == DeviceLayoutClass.COMPACT
        updateCompactChrome(isCompact, isLandscape)
        appTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            when {
                isCompact && isLandscape -> 26f
                isCompact -> 24f
                isLandscape -> 42f
                else -> 34f
            }
        )
        // Compact devices cap the banner at 72 dp in landscape and 96 dp in portrait. Other
        // devices cap it at a share of the display height: a 1200 px tall display gives 396 px in
        // landscape (33 percent) and 264 px in portrait (22 percent).
        appHeaderBanner.maxHeight =
            when {
                isCompact -> dp(if (isLandscape) 72 else 96)
                isLandscape -> (resources.displayMetrics.heightPixels * 0.33f).toInt()
                else -> (resources.displayMetrics.heightPixels * 0.22f).toInt()
            }
        appHeaderBanner.adjustViewBounds = true
        // Exactly one of banner and title is shown: the text title appears only when the banner
        // has no drawable.
        val hasBannerImage = appHeaderBanner.drawable != null
        if (!hasBannerImage) {
            appHeaderBanner.visibility = View.GONE
            appTitle.visibility = View.VISIBLE
        } else {
            appHeaderBanner.visibility = View.VISIBLE
            appTitle.visibility = View.GONE
        }

        // Cloning keeps the root's current constraints for every other view. The apply functions
        // clear and rebuild only the header, home, panel, footer and expanded clock container.
        val constraints = ConstraintSet()
        constraints.clone(root)

        if (isExpanded) {
            applyExpandedPlayerConstraints(constraints, isLandscape, layoutClass)
        } else {
            applyNormalPlayerConstraints(constraints, isLandscape, layoutClass)
        }

        constraints.applyTo(root)
        updateNowPlayingLayout(isLandscape, isExpanded, layoutClass)
        val nowPlayingLogoView =
            findViewById<ImageView>(R.id.nowPlayingLogoImage)
        val nowPlayingNameView =
            findViewById<TextView>(R.id.nowPlayingName)
        val streamInfoText =
            findViewById<TextView>(R.id.streamInfoText)
        updateExpandedLandscapeLogoSize(
            logoImage = nowPlayingLogoView,
            stationText = nowPlayingNameView,
            titleText = streamInfoText,
            layoutClass = layoutClass
        )
        // Uses showClock from the state at this moment.
        updateClockPlacement(
            showClock = playerViewModel.uiState.value.showClock,
            isLandscape = isLandscape,
            isExpanded = isExpanded,
            layoutClass = layoutClass
        )
        updateVolumeButtonLayout(isLandscape, layoutClass)
        updatePlayerPanelToggleButton(isLandscape, isExpanded, layoutClass)
    }

    /**
     * Applies the padding, header button row and footer sizing that depend only on compact class
     * and orientation, not on panel mode.
     */
    private fun updateCompactChrome(
        isCompact: Boolean,
        isLandscape: Boolean
    ) {
        // Applies the same padding on all four sides: 8 dp on compact devices and 20 dp otherwise.
        val rootPadding = dp(if (isCompact) COMPACT_ROOT_PADDING_DP else ROOT_HORIZONTAL_PADDING_DP)
        findViewById<View>(R.id.mainRoot).setPadding(
            rootPadding,
            rootPadding,
            rootPadding,
            rootPadding
        )

        // Compact landscape lays the header buttons out in a horizontal row.
        val headerButtonRow = findViewById<LinearLayout>(R.id.headerButtonRow)
        // Compact landscape places the exit and settings buttons side by side, centered
        // vertically; every other case stacks them, centered horizontally.
        val useCompactLandscapeHeader = isCompact && isLandscape
        headerButtonRow.orientation =
            if (useCompactLandscapeHeader) {
                LinearLayout.HORIZONTAL
            } else {
                LinearLayout.VERTICAL
            }
        headerButtonRow.gravity =
            if (useCompactLandscapeHeader) {
                Gravity.CENTER_VERTICAL
            } else {
                Gravity.CENTER_HORIZONTAL
            }
        (headerButtonRow.layoutParams as LinearLayout.LayoutParams).apply {
            marginEnd = dp(if (isCompact) 6 else 10)
        }.let(headerButtonRow::setLayoutParams)

        val headerButtonSize = dp(if (isCompact) 48 else 64)
        val exitButton = findViewById<MaterialButton>(R.id.exitButton)
        val settingsButton = findViewById<MaterialButton>(R.id.settingsButton)
        // The exit button needs only width and height. The settings button casts to
        // LinearLayout.LayoutParams for its margins, which requires its parent to be a
        // LinearLayout.
        exitButton.layoutParams =
            exitButton.layoutParams.apply {
                width = headerButtonSize
                height = headerButtonSize
            }
        (settingsButton.layoutParams as LinearLayout.LayoutParams).apply {
            width = headerButtonSize
            height = headerButtonSize
            // Side by side, the settings button has no top margin and an 8 dp start margin.
            // Stacked, it sits 8 dp (compact) or 14 dp below the exit button with no start margin.
            topMargin =
                dp(
                    if (useCompactLandscapeHeader) {
                        0
                    } else if (isCompact) {
                        8
                    } else {
                        14
                    }
                )
            marginStart = dp(if (useCompactLandscapeHeader) 8 else 0)
        }.let { layoutParams ->
            settingsButton.layoutParams = layoutParams
        }
        exitButton.iconSize = dp(if (isCompact) 24 else 30)
        settingsButton.iconSize = dp(if (isCompact) 24 else 30)

        val playerPanel = findViewById<FrameLayout>(R.id.playerPanel)
        playerPanel.setPadding(
            dp(if (isCompact) 8 else 16),
            dp(if (isCompact) 8 else 16),
            dp(if (isCompact) 8 else 16),
            dp(if (isCompact) 8 else 16)
        )

        val footer = findViewById<LinearLayout>(R.id.playerStatusFooter)
        // The footer minimum height and the status line height shrink on compact devices, and the
        // buffer container follows at 25 dp instead of 30 dp.
        footer.minimumHeight = dp(if (isCompact) 46 else 64)
        val nowPlayingStatus = findViewById<TextView>(R.id.nowPlayingStatus)
        nowPlayingStatus.layoutParams =
            nowPlayingStatus.layoutParams.apply { height = dp(if (isCompact) 22 else 28) }
        nowPlayingStatus.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (isCompact) 14f else 18f
        )
        val bufferStatusContainer = findViewById<View>(R.id.bufferStatusContainer)
        bufferStatusContainer.layoutParams =
            bufferStatusContainer.layoutParams.apply { height = dp(if (isCompact) 25 else 30) }
        findViewById<TextView>(R.id.bufferStatusText).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (isCompact) 12f else 14f
        )

        // maxLines is set only in compact landscape; other layouts keep whatever value the header
        // date view already has.
        if (isCompact && isLandscape) {
            findViewById<TextView>(R.id.expandedHeaderDate).maxLines =
                1
        }
    }

    /**
     * Lays out normal (not expanded) mode, with home visible and the header clock container gone.
     * All five views are cleared first so that no connection from expanded mode survives.
     */
    private fun applyNormalPlayerConstraints(
        constraints: ConstraintSet,
        isLandscape: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val headerId = R.id.headerArea
        val homeId = R.id.kioskHomeContainer
        val panelId = R.id.playerPanel
        val footerId = R.id.playerStatusFooter
        val expandedClockId =
            R.id.expandedHeaderClockContainer
        listOf(headerId, homeId, panelId, footerId, expandedClockId).forEach(
            constraints::clear
        )
        constraints.setVisibility(homeId, View.VISIBLE)
        constraints.setVisibility(expandedClockId, View.GONE)

        // In landscape the panel is a fixed-width column on the right that spans the full height.
        // Header, home and footer form a left column that ends 20 dp before the panel.
        if (isLandscape) {
            // Example: a compact device 640 dp wide gets a 281 dp panel; a LARGE device always
            // gets 400 dp, and other classes get 360 dp.
            val panelWidthDp =
                when (layoutClass) {
                    DeviceLayoutClass.COMPACT -> {
                        compactLandscapePanelWidthDp(
                            screenWidthDp = resources.configuration.screenWidthDp
                        )
                    }
                    DeviceLayoutClass.LARGE -> LARGE_LANDSCAPE_PANEL_WIDTH_DP
                    else -> NORMAL_LANDSCAPE_PANEL_WIDTH_DP
                }
            constraints.constrainWidth(panelId, dp(panelWidthDp))
            constraints.constrainHeight(panelId, ConstraintSet.MATCH_CONSTRAINT)
            constraints.connect(panelId, TOP, PARENT_ID, TOP)
            constraints.connect(panelId, BOTTOM, PARENT_ID, BOTTOM)
            constraints.connect(panelId, END, PARENT_ID, END)

            constrainLeftColumnView(constraints, headerId, panelId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(headerId, TOP, PARENT_ID, TOP)
            constrainLeftColumnView(constraints, footerId, panelId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(footerId, BOTTOM, PARENT_ID, BOTTOM)
            constrainLeftColumnView(constraints, homeId, panelId, ConstraintSet.MATCH_CONSTRAINT)
            // Match-constraint height: home stretches from the header bottom to the footer top.
            constraints.constrainHeight(homeId, ConstraintSet.MATCH_CONSTRAINT)
            constraints.connect(homeId, TOP, headerId, BOTTOM)
            constraints.connect(homeId, BOTTOM, footerId, TOP)
        } else {
            // Portrait stacks everything at full width: header at the top, footer at the bottom,
            // panel 12 dp above the footer, and home filling the space between header and panel
            // with another 12 dp gap.
            constrainFullWidthView(constraints, headerId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(headerId, TOP, PARENT_ID, TOP)
            constrainFullWidthView(constraints, footerId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(footerId, BOTTOM, PARENT_ID, BOTTOM)
            constrainFullWidthView(constraints, panelId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(panelId, BOTTOM, footerId, TOP, dp(PANEL_GAP_DP))
            constrainFullWidthView(constraints, homeId, ConstraintSet.MATCH_CONSTRAINT)
            constraints.constrainHeight(homeId, ConstraintSet.MATCH_CONSTRAINT)
            constraints.connect(homeId, TOP, headerId, BOTTOM)
            constraints.connect(homeId, BOTTOM, panelId, TOP, dp(PANEL_GAP_DP))
        }
    }

    /**
     * Lays out expanded mode. Home is hidden and sized 0, and the full-width panel fills the space
     * from 12 dp under the header to 12 dp above the footer.
     */
    private fun applyExpandedPlayerConstraints(
        constraints: ConstraintSet,
        isLandscape: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val headerId = R.id.headerArea
        val homeId = R.id.kioskHomeContainer
        val panelId = R.id.playerPanel
        val footerId = R.id.playerStatusFooter
        val expandedClockId =
            R.id.expandedHeaderClockContainer
        listOf(headerId, homeId, panelId, footerId, expandedClockId).forEach(
            constraints::clear
        )
        constraints.setVisibility(homeId, View.GONE)
        // The clock container stays GONE in the constraint set; updateClockPlacement sets the
        // view's visibility directly after these constraints are applied.
        constraints.setVisibility(expandedClockId, View.GONE)

        // Only non-compact expanded landscape places the header clock beside a narrowed header;
        // compact devices and portrait keep a full-width header.
        if (isLandscape && layoutClass != DeviceLayoutClass.COMPACT) {
            val horizontalPadding = dp(ROOT_HORIZONTAL_PADDING_DP * 2)
            val availableWidth = resources.displayMetrics.widthPixels - horizontalPadding
            // Header width is 72 percent of the display width minus twice the 20 dp root padding.
            // Example: a 2000 px display at density 2 subtracts 80 px, leaving 1920, so the header
            // is 1382 px after truncation.
            val headerWidth =
                (availableWidth * EXPANDED_LANDSCAPE_HEADER_WIDTH_PERCENT).toInt()
            constraints.constrainWidth(headerId, headerWidth)
            constraints.constrainHeight(headerId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(headerId, START, PARENT_ID, START)
            constraints.connect(headerId, TOP, PARENT_ID, TOP)

            constraints.constrainWidth(
                expandedClockId,
                ConstraintSet.MATCH_CONSTRAINT
            )
            constraints.constrainHeight(expandedClockId, dp(EXPANDED_HEADER_CLOCK_HEIGHT_DP))
            constraints.connect(
                expandedClockId,
                START,
                headerId,
                END,
                dp(EXPANDED_HEADER_CLOCK_GAP_DP)
            )
            constraints.connect(expandedClockId, END, PARENT_ID, END)
            constraints.connect(expandedClockId, TOP, headerId, TOP)
            constraints.connect(expandedClockId, BOTTOM, headerId, BOTTOM)
        } else {
            constrainFullWidthView(constraints, headerId, ConstraintSet.WRAP_CONTENT)
            constraints.connect(headerId, TOP, PARENT_ID, TOP)
        }

        constrainFullWidthView(constraints, footerId, ConstraintSet.WRAP_CONTENT)
        constraints.connect(footerId, BOTTOM, PARENT_ID, BOTTOM)
        constrainFullWidthView(constraints, panelId, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(panelId, ConstraintSet.MATCH_CONSTRAINT)
        // The panel hangs from the header's bottom, so in wide landscape it starts below the
        // header row that also holds the clock.
        constraints.connect(panelId, TOP, headerId, BOTTOM, dp(PANEL_GAP_DP))
        constraints.connect(panelId, BOTTOM, footerId, TOP, dp(PANEL_GAP_DP))
        constraints.constrainWidth(homeId, 0)
        constraints.constrainHeight(homeId, 0)
    }

    /**
     * Stretches a view from parent start to parent end; callers add the vertical connections.
     */
    private fun constrainFullWidthView(
        constraints: ConstraintSet,
        viewId: Int,
        height: Int
    ) {
        constraints.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(viewId, height)
        constraints.connect(viewId, START, PARENT_ID, START)
        constraints.connect(viewId, END, PARENT_ID, END)
    }

    /**
     * Stretches a view from parent start to 20 dp before the side panel's start; callers add the
     * vertical connections.
     */
    private fun constrainLeftColumnView(
        constraints: ConstraintSet,
        viewId: Int,
        rightPanelId: Int,
        height: Int
    ) {
        constraints.constrainWidth(viewId, ConstraintSet.MATCH_CONSTRAINT)
        constraints.constrainHeight(viewId, height)
        constraints.connect(viewId, START, PARENT_ID, START)
        constraints.connect(viewId, END, rightPanelId, START, dp(LANDSCAPE_COLUMN_GAP_DP))
    }

    /**
     * Converts dp to pixels and truncates toward zero: 12 dp at density 2.625 is 31.5, which gives
     * 31 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Arranges the views inside the panel in one of three shapes. Expanded landscape splits the
     * content into a weighted info row and a fixed-width controls column. Compact expanded
     * landscape also places the logo beside the text. Every other case stacks the info above the
     * controls. Sizes are then chosen by layout class, orientation and mode.
     */
    private fun updateNowPlayingLayout(
        isLandscape: Boolean,
        isExpanded: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val panelContent = findViewById<LinearLayout>(R.id.playerPanelContent)
        val controlsColumn = findViewById<LinearLayout>(R.id.playerControlsColumn)
        val logoImage = findViewById<ImageView>(R.id.nowPlayingLogoImage)
        val infoRow = findViewById<LinearLayout>(R.id.nowPlayingInfoRow)
        val textBlock = findViewById<LinearLayout>(R.id.nowPlayingTextBlock)
        val titleText = findViewById<TextView>(R.id.streamInfoText)
        val stationText = findViewById<TextView>(R.id.nowPlayingName)
        val clockText = findViewById<TextView>(R.id.nowPlayingClock)
        val playStopButton = findViewById<MaterialButton>(R.id.playStopButton)
        val volumeDownButton = findViewById<MaterialButton>(R.id.volumeDownButton)
        val volumeUpButton = findViewById<MaterialButton>(R.id.volumeUpButton)
        val muteButton = findViewById<MaterialButton>(R.id.muteButton)
        // useExpandedLandscapeColumns ignores layout class; compactExpandedLandscape narrows it to
        // compact devices.
        val useExpandedLandscapeColumns = isLandscape && isExpanded
        val isCompact = layoutClass == DeviceLayoutClass.COMPACT
        val compactExpandedLandscape = isCompact && useExpandedLandscapeColumns

        infoRow.orientation = if (compactExpandedLandscape) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        panelContent.orientation = if (useExpandedLandscapeColumns) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        panelContent.gravity = Gravity.CENTER_VERTICAL
        panelContent.layoutParams =
            panelContent.layoutParams.apply {
                // MATCH_PARENT in landscape or expanded mode gives the panel content a fixed
                // height, so the info row's weight can take the space the controls leave.
                height = if (isLandscape || isExpanded) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

        (infoRow.layoutParams as LinearLayout.LayoutParams).apply {
            // A weight of 1 with a size of 0 fills the remaining room: the width in the horizontal
            // expanded landscape row, and the height in the vertical landscape or expanded stack.
            width = if (useExpandedLandscapeColumns) 0 else ViewGroup.LayoutParams.MATCH_PARENT
            height = when {
                useExpandedLandscapeColumns -> ViewGroup.LayoutParams.MATCH_PARENT
                isLandscape || isExpanded -> 0

                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            weight = if (isLandscape || isExpanded) 1f else 0f
            marginEnd =
                if (useExpandedLandscapeColumns) {
                    dp(
                        if (isCompact) {
                            COMPACT_EXPANDED_CONTENT_GAP_DP
                        } else {
                            EXPANDED_LANDSCAPE_CONTENT_GAP_DP
                        }
                    )
                } else {
                    0
                }
        }.let(infoRow::setLayoutParams)

        (controlsColumn.layoutParams as LinearLayout.LayoutParams).apply {
            // Example: a device that is neither compact nor LARGE gets a 420 dp controls column in
            // expanded landscape, and the info row takes the rest of the width.
            width =
                if (useExpandedLandscapeColumns) {
                    if (isCompact) {
                        dp(COMPACT_EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP)
                    } else {
                        dp(
                            if (layoutClass == DeviceLayoutClass.LARGE) {
                                LARGE_EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP
                            } else {
                                EXPANDED_LANDSCAPE_CONTROLS_WIDTH_DP
                            }
                        )
                    }
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            height =
                if (useExpandedLandscapeColumns) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            weight = 0f
        }.let(controlsColumn::setLayoutParams)
        controlsColumn.gravity = if (useExpandedLandscapeColumns) {
            Gravity.CENTER_VERTICAL
        } else {
            Gravity.NO_GRAVITY
        }

        // The first matching case wins, so the compact cases come before the others. A compact
        // portrait expanded panel gets 96 dp, a LARGE expanded landscape panel 210 dp, and a
        // normal portrait panel 104 dp. In non-compact expanded landscape,
        // updateExpandedLandscapeLogoSize may shrink this later.
        val logoSize = when {
            compactExpandedLandscape -> dp(96)
            isCompact && isExpanded -> dp(96)
            isCompact && isLandscape -> dp(72)
            isCompact -> dp(68)
            layoutClass == DeviceLayoutClass.LARGE && useExpandedLandscapeColumns -> dp(210)
            useExpandedLandscapeColumns -> dp(190)
            isExpanded -> dp(144)
            isLandscape -> dp(128)
            else -> dp(104)
        }
        (logoImage.layoutParams as LinearLayout.LayoutParams).apply {
            width = logoSize
            height = logoSize
            // Beside the text, the logo has no bottom margin and an 8 dp end margin; stacked above
            // the text, it has a 10 dp bottom margin.
            bottomMargin = dp(if (compactExpandedLandscape) 0 else 10)
            marginEnd = dp(if (compactExpandedLandscape) 8 else 0)
        }.let(logoImage::setLayoutParams)

        (textBlock.layoutParams as LinearLayout.LayoutParams).apply {
            // In compact expanded landscape, a width of 0 with weight 1 lets the text take the
            // room to the right of the logo; otherwise the text block spans the whole row.
            width =
                if (compactExpandedLandscape) {
                    0
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            weight = if (compactExpandedLandscape) 1f else 0f
        }.let(textBlock::setLayoutParams)
        textBlock.gravity = if (compactExpandedLandscape) {
            Gravity.CENTER_VERTICAL
        } else {
            Gravity.CENTER_HORIZONTAL
        }
        infoRow.setPadding(
            dp(if (isCompact) 6 else 10),
            dp(if (isCompact) 6 else 10),
            dp(if (isCompact) 6 else 10),
            dp(if (isCompact) 6 else 10)
        )
        // Stream title line limit: 2 beside the logo, 3 on other compact layouts, 4 in landscape
        // or expanded mode, and 2 in normal portrait.
        titleText.maxLines = if (compactExpandedLandscape) {
            2
        } else if (isCompact) {
            3
        } else if (isExpanded || isLandscape) {
            4
        } else {
            2
        }
        stationText.maxLines = 2
        (titleText.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = dp(if (compactExpandedLandscape) 4 else 10)
        }.let(titleText::setLayoutParams)
        // Title and station text sizes follow the same order of cases as the logo size, with the
        // compact cases checked first.
        titleText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            when {
                isCompact && useExpandedLandscapeColumns -> 20f
                isCompact && isExpanded -> 22f
                isCompact -> 18f
                layoutClass == DeviceLayoutClass.LARGE && useExpandedLandscapeColumns -> 38f
                useExpandedLandscapeColumns -> 36f
                isExpanded -> 38f
                isLandscape -> 33f
                else -> 29f
            }
        )
        stationText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            when {
                isCompact && useExpandedLandscapeColumns -> 17f
                isCompact && isExpanded -> 18f
                isCompact -> 16f
                layoutClass == DeviceLayoutClass.LARGE && useExpandedLandscapeColumns -> 28f
                useExpandedLandscapeColumns -> 26f
                isExpanded -> 28f
                isLandscape -> 24f
                else -> 22f
            }
        )
        (clockText.layoutParams as LinearLayout.LayoutParams).apply {
            bottomMargin = dp(if (compactExpandedLandscape) 4 else 12)
        }.let(clockText::setLayoutParams)

        (playStopButton.layoutParams as LinearLayout.LayoutParams).apply {
            // Play button height is 48 dp in compact expanded landscape, 56 dp on other compact
            // layouts and 88 dp elsewhere.
            height = dp(
                when {
                    compactExpandedLandscape -> COMPACT_EXPANDED_PLAY_BUTTON_HEIGHT_DP
                    isCompact -> 56
                    else -> 88
                }
            )
            bottomMargin = dp(if (compactExpandedLandscape) COMPACT_CONTROL_GAP_DP else 12)
        }.let(playStopButton::setLayoutParams)
        playStopButton.iconSize = dp(if (isCompact) 24 else 30)
        // Volume and mute buttons are 48 dp tall on compact devices and 72 dp otherwise, with the
        // same icon sizes as the play button.
        listOf(volumeDownButton, volumeUpButton, muteButton).forEach { button ->
            button.layoutParams =
                button.layoutParams.apply { height = dp(if (isCompact) 48 else 72) }
            button.iconSize = dp(if (isCompact) 24 else 30)
        }
        // Clock sizing is handled separately, after the other views.
        updateClockLayout(clockText, isLandscape, isExpanded, layoutClass)
    }

    /**
     * Sets the panel clock's height and text size. The first matching case wins, so compact
     * expanded landscape gets 36 dp and 22 sp before the general compact case of 46 dp and 25 sp.
     */
    private fun updateClockLayout(
        clockText: TextView,
        isLandscape: Boolean,
        isExpanded: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val isCompact = layoutClass == DeviceLayoutClass.COMPACT
        clockText.layoutParams =
            clockText.layoutParams.apply {
                height = dp(
                    when {
                        isCompact && isLandscape && isExpanded -> COMPACT_EXPANDED_CLOCK_HEIGHT_DP
                        isCompact -> 46
                        isExpanded -> 82
                        isLandscape -> 70
                        else -> 64
                    }
                )
            }
        clockText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            when {
                isCompact && isLandscape && isExpanded -> 22.0f
                isCompact -> 25.0f
                isExpanded -> 44.0f
                isLandscape -> 34.0f
                else -> 30.0f
            }
        )
    }

    /**
     * Shrinks the logo in non-compact expanded landscape according to how many lines the visible
     * station and title text take. TextView.lineCount is meaningful only after layout, so the work
     * waits for the info row's next layout. The listener removes itself on its first call, so each
     * call of this method adjusts the logo at most once.
     */
    fun updateExpandedLandscapeLogoSize(
        logoImage: ImageView,
        stationText: TextView,
        titleText: TextView,
        layoutClass: DeviceLayoutClass
    ) {
        if (layoutClass == DeviceLayoutClass.COMPACT) {
            return
        }
        val configuration = resources.configuration
        if (!configuration.isLandscape() || !playerPanelModeController.isExpanded()) {
            return
        }

        val infoRow = findViewById<View>(R.id.nowPlayingInfoRow)
        infoRow.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    val configuration = resources.configuration
                    // Checks the mode again, because the layout may happen after the configuration
                    // or panel mode has changed.
                    if (!configuration.isLandscape() ||
                        !playerPanelModeController.isExpanded()
                    ) {
                        return
                    }

                    // Hidden text counts as 0 lines. Example: a station name on 2 lines and a
                    // title on 4 lines make 6, which gives 140 dp, or 160 dp on LARGE devices.
                    val targetSize =
                        dp(
                            expandedLandscapeLogoSizeDp(
                                stationLines =
                                    if (stationText.visibility == View.VISIBLE) {
                                        stationText.lineCount
                                    } else {
                                        0
                                    },
                                titleLines =
                                    if (titleText.visibility == View.VISIBLE) {
                                        titleText.lineCount
                                    } else {
                                        0
                                    },
                                maxSizeDp =
                                    if (layoutClass == DeviceLayoutClass.LARGE) 210 else 190
                            )
                        )
                    // Sets layout params only when the size differs, since setting them requests
                    // another layout pass.
                    if (logoImage.layoutParams.width != targetSize ||
                        logoImage.layoutParams.height != targetSize
                    ) {
                        logoImage.layoutParams =
                            logoImage.layoutParams.apply {
                                width = targetSize
                                height = targetSize
                            }
                    }
                }
            }
        )
    }

    /**
     * When showClock is on, shows the clock in exactly one place: the header container in
     * non-compact expanded landscape, and the panel clock otherwise. With showClock off, both are
     * hidden. The date goes only to the header, and the time only to the visible clock.
     */
    fun updateClockPlacement(
        showClock: Boolean,
        isLandscape: Boolean,
        isExpanded: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val panelClock = findViewById<TextView>(R.id.nowPlayingClock)
        val headerClock = findViewById<TextView>(R.id.expandedHeaderClock)
        val headerDate = findViewById<TextView>(R.id.expandedHeaderDate)
        val headerClockContainer =
            findViewById<View>(R.id.expandedHeaderClockContainer)
        val showExpandedLandscapeClock = showClock && isLandscape && isExpanded && layoutClass != DeviceLayoutClass.COMPACT

        panelClock.visibility =
            if (showClock && !showExpandedLandscapeClock) View.VISIBLE else View.GONE
        headerClockContainer.visibility =
            if (showExpandedLandscapeClock) View.VISIBLE else View.GONE
        if (showClock) {
            val now = System.currentTimeMillis()
            val formattedTime =
                clockTimeFormatter.format(now)
            if (panelClock.visibility == View.VISIBLE) {
                panelClock.text = formattedTime
            }
            if (headerClockContainer.visibility == View.VISIBLE) {
                headerClock.text = formattedTime
                headerDate.text = clockDateFormatter.format(now)
            }
        }
    }

    /**
     * Places the toggle at the top corner, at the start in landscape and at the end in portrait.
     * Its arrow points the way a tap would move the panel: left or up to expand, right or down to
     * restore, matching the swipe directions.
     */
    private fun updatePlayerPanelToggleButton(
        isLandscape: Boolean,
        isExpanded: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val button = findViewById<MaterialButton>(R.id.playerPanelToggleButton)
        (button.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.TOP or if (isLandscape) {
                Gravity.START
            } else {
                Gravity.END
            }
            width = dp(48)
            height = dp(48)
        }.let { layoutParams ->
            button.layoutParams = layoutParams
        }
        button.iconSize = dp(if (layoutClass == DeviceLayoutClass.COMPACT) 26 else 32)
        button.setIconResource(
            when {
                isLandscape && isExpanded -> R.drawable.ic_keyboard_arrow_right
                isLandscape -> R.drawable.ic_keyboard_arrow_left
                isExpanded -> R.drawable.ic_keyboard_arrow_down
                else -> R.drawable.ic_keyboard_arrow_up
            }
        )
        // The spoken label names the action a tap performs: restore when expanded, expand
        // otherwise.
        button.contentDescription =
            getString(
                if (isExpanded) {
                    R.string.player_panel_restore
                } else {
                    R.string.player_panel_expand
                }
            )
    }

    /**
     * The start coordinates live in closure variables shared by every event. The listener returns
     * true for all events, so the info row receives the whole gesture. A release that is not a
     * swipe calls performClick, so click handling and accessibility still run.
     */
    private fun bindPlayerPanelSwipe() {
        val swipeTarget = findViewById<View>(R.id.nowPlayingInfoRow)
        var startX = 0f
        var startY = 0f

        swipeTarget.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }

                // Orientation and mode are read at release time, and the threshold is converted
                // from dp on each release.
                MotionEvent.ACTION_UP -> {
                    val swipeAction = detectPlayerPanelSwipe(
                        deltaX = event.x - startX,
                        deltaY = event.y - startY,
                        isLandscape = resources.configuration.isLandscape(),
                        isExpanded = playerPanelModeController.isExpanded(),
                        minimumDistancePx = dp(
                            PLAYER_PANEL_SWIPE_DISTANCE_DP
                        ).toFloat()
                    )
                    // EXPAND sets expanded mode and RESTORE sets normal mode; the layout is then
                    // rebuilt at once.
                    if (swipeAction != null) {
                        playerPanelModeController.setExpanded(
                            swipeAction == PlayerPanelSwipeAction.EXPAND
                        )
                        applyResponsiveMainLayout(resources.configuration)
                    } else {
                        view.performClick()
                    }
                }
            }
            true
        }
    }

    /**
     * Volume buttons drop their text in landscape and on compact devices; the mute button follows
     * the same rule and also uses the current muted state.
     */
    private fun updateVolumeButtonLayout(
        isLandscape: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val volumeDownButton = findViewById<MaterialButton>(R.id.volumeDownButton)
        val volumeUpButton = findViewById<MaterialButton>(R.id.volumeUpButton)
        val muteButton = findViewById<MaterialButton>(R.id.muteButton)

        applyVolumeButtonTextMode(
            button = volumeDownButton,
            label = getString(R.string.volume_down),
            contentDescription = getString(R.string.volume_down),
            useIconOnly = isLandscape || layoutClass == DeviceLayoutClass.COMPACT
        )
        applyVolumeButtonTextMode(
            button = volumeUpButton,
            label = getString(R.string.volume_up),
            contentDescription = getString(R.string.volume_up),
            useIconOnly = isLandscape || layoutClass == DeviceLayoutClass.COMPACT
        )

        updateMuteButton(
            button = muteButton,
            isMuted = playerViewModel.uiState.value.isMuted,
            isLandscape = isLandscape,
            layoutClass = layoutClass
        )
    }

    /**
     * The label and icon name the action a tap performs. When muted, the button shows the
     * volume-up icon and the unmute label; otherwise it shows the volume-off icon and the mute
     * label. The text is hidden in landscape or on compact devices.
     */
    fun updateMuteButton(
        button: MaterialButton,
        isMuted: Boolean,
        isLandscape: Boolean,
        layoutClass: DeviceLayoutClass
    ) {
        val showIconOnly = isLandscape || layoutClass == DeviceLayoutClass.COMPACT
        val label = getString(if (isMuted) R.string.unmute else R.string.mute)
        val contentDescription = getString(
            if (isMuted) R.string.unmute_content_description else R.string.mute_content_description
        )

        button.setIconResource(
            if (isMuted) R.drawable.ic_volume_up else R.drawable.ic_volume_off
        )
        applyVolumeButtonTextMode(
            button = button,
            label = label,
            contentDescription = contentDescription,
            useIconOnly = showIconOnly
        )
    }

    /**
     * Icon-only mode clears the text and the icon padding, but the content description is always
     * set, so the button keeps a spoken label.
     */
    private fun applyVolumeButtonTextMode(
        button: MaterialButton,
        label: String,
        contentDescription: String,
        useIconOnly: Boolean
    ) {
        button.text = if (useIconOnly) "" else label
        button.contentDescription = contentDescription
        button.iconPadding = if (useIconOnly) 0 else dp(10)
        button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; portrait, square and undefined orientations are treated
     * as not landscape.
     */
    fun Configuration.isLandscape(): Boolean =
        orientation == Configuration.ORIENTATION_LANDSCAPE
}
