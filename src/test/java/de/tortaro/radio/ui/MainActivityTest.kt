/*
 * Starts MainActivity through launchMain, as Android would, and checks what the start sets up, how
 * the player panel expands and is restored, the layouts for each screen size, the clock, and how
 * exit and back follow the kiosk settings. Settings are written to the app's repository with
 * runBlocking while the activity runs; the activity applies them later, so the checks wait with
 * the shared awaitUntil. Each test builds its own activities, and the layout test launches one per
 * set of qualifiers.
 */
package de.tortaro.radio.ui

import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.awaitUntil
import de.tortaro.radio.launchMain
import de.tortaro.radio.data.local.RadioPreferencesStore
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.player.NetworkRecoveryMonitor
import de.tortaro.radio.stubStation
import de.tortaro.radio.ui.home.HomeFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen through MainActivity as Android starts it: start, panel, layouts, clock, exit. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The repository of the activity's own application, so that settings reach the instance the
     * activity observes.
     */
    private val MainActivity.repository get() = (application as TortaroApp).radioRepository

    private fun MainActivity.isExpanded() = playerPanelModeController.isExpanded()

    /**
     * Checks what the start leaves behind: a network callback, a sync job, a finished cache
     * migration, and the visible header, panel and home.
     */
    @Test
    fun startRunsTheAppsPartsAndOpensHeaderHomeAndPanel() {
        val activity = launchMain().get()
        val app = activity.application
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The check is on a class-name prefix, so a nested or anonymous class of
        // NetworkRecoveryMonitor also counts.
        assertTrue(shadowOf(connectivity).networkCallbacks.any {
            it.javaClass.name.startsWith(NetworkRecoveryMonitor::class.java.name)
        })
        // single() throws unless exactly one work item exists under this unique name, so a
        // duplicate enqueue would fail the test.
        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork("station_list_sync").get()
        assertEquals(WorkInfo.State.ENQUEUED, sync.single().state)
        // A new RadioPreferencesStore reads the stored flag, so the wait ends only once the
        // migration has been written.
        awaitUntil { runBlocking { RadioPreferencesStore(app).cacheMigrated.first() } }

        // isShown needs the view and every ancestor to be visible and attached.
        listOf(R.id.headerArea, R.id.exitButton, R.id.settingsButton, R.id.playerPanel, R.id.playerStatusFooter)
            .forEach { assertTrue(activity.findViewById<View>(it).isShown) }
        val home = activity.supportFragmentManager.findFragmentById(R.id.kioskHomeContainer)
        assertTrue(home is HomeFragment && home.requireView().isShown)
    }

    @Test
    fun panelExpandsAndRestoresByButtonSwipeAndPlayback() {
        val activity = launchMain().get()
        val home = activity.findViewById<View>(R.id.kioskHomeContainer)
        val toggle = activity.findViewById<MaterialButton>(R.id.playerPanelToggleButton)
        // The toggle expands the panel, hides home and switches its content description to the
        // restore text; a second click undoes all three.
        toggle.performClick()
        assertTrue(activity.isExpanded())
        assertEquals(View.GONE, home.visibility)
        assertEquals(activity.getString(R.string.player_panel_restore), toggle.contentDescription)
        toggle.performClick()
        assertEquals(View.VISIBLE, home.visibility)
        assertEquals(activity.getString(R.string.player_panel_expand), toggle.contentDescription)

        val row = activity.findViewById<View>(R.id.nowPlayingInfoRow)
        // A swipe is a down event at y = 150 and an up event 90 ms later at 150 + dy, with no move
        // events in between.
        fun swipe(dy: Float) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 150f, 0))
            row.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 50f, 150f + dy, 0))
        }
        // Up by 100 px expands, down by 100 px restores, and 20 px up changes nothing, so the
        // distance needed lies between 20 and 100 px.
        swipe(-100f)
        assertTrue(activity.isExpanded())
        assertEquals(View.GONE, home.visibility)
        swipe(100f)
        assertFalse(activity.isExpanded())
        swipe(-20f)
        assertFalse(activity.isExpanded())

        // With auto-expand stored, starting playback expands the panel by itself and stopping
        // restores it and shows home again.
        runBlocking { activity.repository.saveAutoExpandPlayerPanel(true) }
        activity.playerViewModel.play(stubStation("SWR3"), "Test")
        awaitUntil(20_000) { activity.isExpanded() }
        assertEquals(View.GONE, home.visibility)
        activity.playerViewModel.stop()
        awaitUntil { !activity.isExpanded() && home.visibility == View.VISIBLE }
    }

    @Test
    fun layoutsFollowOrientationAndScreenSize() {
        // qualifiers to: panel width beside home in dp (0: below home), volume button text, header
        // button size in dp, header buttons in a row
        mapOf(
            "w360dp-h640dp-port" to listOf(0, "", 48, false),
            "w800dp-h1280dp-port" to listOf(0, "Leiser", 64, false),
            "w1280dp-h800dp-land" to listOf(360, "", 64, false),
            "w1400dp-h1000dp-land" to listOf(400, "", 64, false),
            "w640dp-h360dp-land" to listOf(281, "", 48, true),
        ).forEach { (qualifiers, expected) ->
            RuntimeEnvironment.setQualifiers(qualifiers)
            // Each pass launches a new activity under the qualifiers just set, so every layout is
            // built from scratch.
            val activity = launchMain().get()
            val dp = activity.resources.displayMetrics.density
            val home = activity.findViewById<View>(R.id.kioskHomeContainer)
            val panel = activity.findViewById<View>(R.id.playerPanel)
            // The expected values come from a List<Any>, hence the casts to Int below.
            val (sideWidth, volumeText, buttonSize, buttonRow) = expected
            if (sideWidth == 0) {
                // Stacked layout: the panel lies below home and is exactly as wide as home.
                assertTrue(qualifiers, panel.top >= home.bottom && panel.width == home.width)
            } else {
                assertTrue(qualifiers, panel.left >= home.right)
                // Side-by-side layout: the dp width times the density, truncated to whole pixels.
                assertEquals(qualifiers, ((sideWidth as Int) * dp).toInt(), panel.width)
            }
            assertEquals(qualifiers, volumeText, activity.findViewById<MaterialButton>(R.id.volumeDownButton).text)
            assertEquals(qualifiers, ((buttonSize as Int) * dp).toInt(), activity.findViewById<View>(R.id.exitButton).width)
            // True when the header buttons are laid out horizontally; only the 640×360 landscape
            // case expects that.
            val row = activity.findViewById<LinearLayout>(R.id.headerButtonRow).orientation == LinearLayout.HORIZONTAL
            assertEquals(qualifiers, buttonRow, row)
        }
        // A turned device keeps the activity, which moves the panel beside home.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port")
        // Here the qualifiers change on a running activity instead of before a launch.
        val turned = launchMain()
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land")
        // configurationChange keeps this activity, so the panel has to move beside home after
        // relayout, which the test waits for.
        turned.configurationChange()
        val panel = turned.get().findViewById<View>(R.id.playerPanel)
        awaitUntil { panel.left >= turned.get().findViewById<View>(R.id.kioskHomeContainer).right }
        assertEquals((360 * turned.get().resources.displayMetrics.density).toInt(), panel.width)
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun clockShowsTimeIn24Or12HoursAndTheDateInTheExpandedHeader() {
        val activity = launchMain().get()
        val panelClock = activity.findViewById<TextView>(R.id.nowPlayingClock)
        val headerClock = activity.findViewById<TextView>(R.id.expandedHeaderClock)
        val headerDate = activity.findViewById<TextView>(R.id.expandedHeaderDate)
        // 24-hour time has two-digit hours; 12-hour time allows one or two digits followed by AM
        // or PM.
        val time24 = Regex("\\d{2}:\\d{2}:\\d{2}")
        val time12 = Regex("\\d{1,2}:\\d{2}:\\d{2} [AP]M")
        runBlocking {
            activity.repository.saveShowClock(true)
            activity.repository.saveUse24HourClock(true)
        }
        // The clock is hidden until the setting arrives, so the wait covers both its visibility
        // and its format.
        awaitUntil { panelClock.isShown && time24.matches(panelClock.text) }
        runBlocking { activity.repository.saveUse24HourClock(false) }
        awaitUntil { time12.matches(panelClock.text) }

        // When expanded, the clock moves to the header: the panel clock is hidden and the header
        // clock keeps the 12-hour format.
        activity.findViewById<View>(R.id.playerPanelToggleButton).performClick()
        assertFalse(panelClock.isShown)
        assertTrue(headerClock.isShown)
        awaitUntil { time12.matches(headerClock.text) }
        // The header date must match what ClockDateFormatter gives for the current time.
        assertEquals(ClockDateFormatter().format(System.currentTimeMillis()), headerDate.text)

        // Turning the clock off hides both clocks.
        runBlocking { activity.repository.saveShowClock(false) }
        awaitUntil { !headerClock.isShown && !panelClock.isShown }
    }

    @Test
    fun exitAndBackFollowTheKioskSettings() {
        val repository = (RuntimeEnvironment.getApplication() as TortaroApp).radioRepository
        // Stored before the start; keepScreenOn off tells when the activity has applied them.
        fun launchWith(blockBack: Boolean, requirePin: Boolean): MainActivity {
            runBlocking {
                // The settings are stored before the launch, so the activity reads them at start;
                // keepScreenOn = false clears FLAG_KEEP_SCREEN_ON, and the wait for that flag
                // shows when they have been applied.
                repository.saveKioskSettings(KioskSettings(blockBackButton = blockBack, requirePinToExit = requirePin, keepScreenOn = false))
            }
            return launchMain().get().also { activity ->
                awaitUntil { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0 }
            }
        }
        // Null when no dialog has been shown in this test.
        fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

        // Back blocked and no PIN needed: back does nothing, the exit button exits at once.
        launchWith(blockBack = true, requirePin = false).let { activity ->
            activity.onBackPressedDispatcher.onBackPressed()
            // With back blocked, back neither finishes the activity nor opens a dialog.
            assertFalse(activity.isFinishing)
            assertNull(latestDialog())
            activity.findViewById<View>(R.id.exitButton).performClick()
            assertTrue(activity.isFinishing)
        }
        // Exit needs confirmation: back and the exit button warn first.
        launchWith(blockBack = true, requirePin = true).let { activity ->
            activity.onBackPressedDispatcher.onBackPressed()
            // With a PIN required, back opens the exit warning; its negative button dismisses it
            // and the activity stays open.
            val warning = latestDialog()!!
            assertEquals(activity.getString(R.string.exit_warning_message), warning.findViewById<TextView>(android.R.id.message)!!.text)
            warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // The dialog's click result is delivered on the main looper, so it is run before
            // isFinishing is checked.
            shadowOf(activity.mainLooper).idle()
            assertFalse(activity.isFinishing)
            activity.findViewById<View>(R.id.exitButton).performClick()
            // The exit button opens a new dialog rather than reusing the warning; its positive
            // button finishes the activity.
            val second = latestDialog()!!
            assertTrue(second !== warning && second.isShowing)
            second.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(activity.mainLooper).idle()
            assertTrue(activity.isFinishing)
        }
        // Back not blocked and no PIN needed: back exits.
        launchWith(blockBack = false, requirePin = false).let { activity ->
            activity.onBackPressedDispatcher.onBackPressed()
            // With back not blocked and no PIN, back finishes the activity at once.
            assertTrue(activity.isFinishing)
        }
        // Stores the default kiosk settings again when the test ends.
        runBlocking { repository.saveKioskSettings(KioskSettings()) }
    }
}
