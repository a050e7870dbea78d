/*
 * Drives the settings area of the app under Robolectric by clicking its views, then checks that
 * each change reaches the stored repository flows, the player, the stream player and the windows
 * of both activities. Settings persist across tests, so a @Before step first rewrites every value
 * the tests touch. A test opens AdminActivity on a pager tab, waits for that tab's fragment view,
 * acts on it, and then polls with awaitUntil, which advances the main looper between checks so
 * that coroutine, flow and dialog work can finish. PIN-protected actions open a dialog that
 * enterPin fills in and confirms.
 */
package de.tortaro.radio.ui.admin

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.slider.Slider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.StartOrientation
import de.tortaro.radio.ui.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The settings area (access, PIN dialog and tabs) driven through its own views, and the kiosk back/exit rules. */
@RunWith(RobolectricTestRunner::class)
class AdminSettingsTest {
    /**
     * A getter, so each access reads the application Robolectric built for the current test
     * instead of one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TortaroApp
    /**
     * The tests read every stored value they assert through this repository, and the clicked views
     * write to the same one, as the assertions show.
     */
    private val repo get() = app.radioRepository

    /** The settings file outlives a test (DataStore singleton): every test starts from the values it touches. */
    @Before
    fun resetSettings() = runBlocking {
        // The PIN is switched on and set to "1234", the value enterPin is given for each protected
        // action in these tests.
        repo.saveAdminPinEnabled(true)
        repo.saveAdminPin("1234")
        // KioskSettings() has all five protections on, which the kiosk tab test counts as "5 von
        // 5".
        repo.saveKioskSettings(KioskSettings())
        repo.saveStartOrientation(StartOrientation.DEFAULT)
        repo.saveShowStreamInfo(true)
        repo.saveConfirmStop(true)
        repo.saveAutoPlayLastStation(false)
        // Buffering starts off with the FAST profile, so the operation test must switch it on
        // before its sliders take effect.
        repo.saveAudioBufferSettings(AudioBufferSettings(false, AudioBufferProfile.FAST))
        repo.saveShowBufferStatus(true)
        repo.saveShowClock(true)
        repo.saveUse24HourClock(true)
        // Three attempts here, so the slider moving to 10 is a visible change.
        repo.saveReconnectMaxAttempts(3)
        repo.saveAutoExpandPlayerPanel(true)
        repo.savePreferHlsStream(true)
        repo.savePlayerDiagnosticsEnabled(true)
        repo.saveAutoCheckAppUpdates(false)
        // Every favourite is removed one by one, so the favourites test starts from the empty
        // list.
        repo.favorites.first().forEach { repo.removeFavorite(it) }
    }

    @Test
    fun settingsAccessAndPinDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity takes the intent off the queue, so the second check sees only the
        // start caused by the long press.
        main.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(AdminActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // performLongClick returns true only when a long-click listener handled it, which proves
        // the banner has one.
        assertTrue(main.findViewById<View>(R.id.appHeaderBanner).performLongClick())
        assertEquals(AdminActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // Tab 1 is the operation page, and its back-button tile is PIN-protected.
        val tile = openTab<OperationSettingsFragment>(1).findViewById<View>(R.id.blockBackButtonTile)
        // A wrong PIN and an empty input are both rejected. Each rejection shows a message dialog
        // that is dismissed before the next try, so latestMessage reads a fresh dialog.
        for (pin in listOf("9999", "")) {
            tile.performClick()
            enterPin(pin)
            awaitUntil { latestMessage() == "Falsche PIN." }
            ShadowDialog.getLatestDialog().dismiss()
        }
        // After two rejected attempts, the stored flag is still at its @Before value.
        assertTrue(stored { kioskSettings }.blockBackButton)
        tile.performClick()
        enterPin("1234")
        // Awaited, not asserted, because the save happens asynchronously after the dialog closes.
        awaitUntil { !stored { kioskSettings }.blockBackButton }
    }

    @Test
    fun displayTabStoresAndAppliesToBothWindows() {
        // MainActivity is opened before the change, so the test checks that an already running
        // activity follows the new setting.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val admin = openAdmin(0)
        val page = admin.page<DisplaySettingsFragment>()
        // With the @Before defaults, both windows keep the screen on and the navigation bar is
        // hidden.
        awaitUntil { main.window.keepsScreenOn() && admin.window.keepsScreenOn() && !main.barVisible(status = false) }

        page.findViewById<View>(R.id.keepScreenOnTile).performClick()
        // One tap on the admin page changes the flag in both activities' windows.
        awaitUntil { !main.window.keepsScreenOn() && !admin.window.keepsScreenOn() }
        assertEquals("✗ Aus", page.findViewById<View>(R.id.keepScreenOnTile).statusText())
        page.findViewById<View>(R.id.streamInfoTile).performClick()
        awaitUntil { !main.playerViewModel.uiState.value.showStreamInfo }
        page.findViewById<View>(R.id.hideSystemBarsTile).performClick()
        // With system-bar hiding off but fullscreen still on, the navigation bar shows and the
        // status bar stays hidden.
        awaitUntil { listOf(main, admin).all { it.barVisible(status = false) && !it.barVisible(status = true) } }
        // Turning fullscreen off as well brings back the status bar in both windows.
        page.findViewById<View>(R.id.fullscreenTile).performClick()
        awaitUntil { listOf(main, admin).all { it.barVisible(status = true) } }
        // The arguments are in the order fullscreen, hide system bars, block back, require PIN,
        // keep screen on. So (false, false, true, true, false) means the three display switches
        // are off and the two back/exit protections are kept.
        assertEquals(KioskSettings(false, false, true, true, false), stored { kioskSettings })

        // The admin window starts in landscape, which is StartOrientation.DEFAULT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, admin.requestedOrientation)
        page.findViewById<View>(R.id.startOrientationTile).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        // List item 1 of the chooser dialog is portrait, and both activities switch to it without
        // being recreated.
        awaitUntil { listOf(main, admin).all { it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT } }
        assertEquals(StartOrientation.PORTRAIT, stored { startOrientation })
    }

    @Test
    fun operationTabStoresShowsAndReachesPlayerAndMainScreen() {
        // With the PIN off, tiles toggle directly and no PIN dialog appears.
        runBlocking { repo.saveAdminPinEnabled(false) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = main.playerViewModel
        val page = openTab<OperationSettingsFragment>(1)
        fun click(id: Int) = page.findViewById<View>(id).performClick()
        // The clock must be shown first, so that the later GONE result comes from the tile and not
        // from a screen that has not laid out yet.
        awaitUntil { main.findViewById<View>(R.id.nowPlayingClock).isShown }

        click(R.id.stopConfirmTile)
        // The wait covers both the player's UI state and the tile's own status text, because they
        // update independently.
        awaitUntil { !player.uiState.value.confirmStop && page.findViewById<View>(R.id.stopConfirmTile).statusText() == "✗ Aus" }
        click(R.id.autoPlayTile)
        awaitUntil { stored { autoPlayLastStation } }
        click(R.id.bufferStatusTile)
        awaitUntil { !player.uiState.value.showBufferStatus }
        click(R.id.showClockTile)
        awaitUntil { main.findViewById<View>(R.id.nowPlayingClock).visibility == View.GONE }
        click(R.id.clockFormatTile)
        // Turning 24-hour mode off relabels the tile as the 12-hour format.
        awaitUntil { !player.uiState.value.use24HourClock && page.findViewById<View>(R.id.clockFormatTile).statusText() == "12 Stunden" }
        click(R.id.autoExpandPlayerPanelTile)
        awaitUntil { !player.uiState.value.autoExpandPlayerPanel }
        click(R.id.blockBackButtonTile)
        awaitUntil { !stored { kioskSettings }.blockBackButton }
        click(R.id.requirePinToExitTile)
        awaitUntil { !stored { kioskSettings }.requirePinToExit }

        // The profile slider stays disabled until the buffer tile switches buffering on, and a tap
        // on a disabled slider would do nothing.
        val profile = page.findViewById<Slider>(R.id.audioBufferSlider)
        click(R.id.audioBufferTile)
        awaitUntil { profile.isEnabled }
        // The end of the track selects the highest profile. The stream player exposes it as a 30
        // 000 ms buffer target, and the label names the STABLE profile.
        tapEnd(profile)
        awaitUntil { app.streamPlayer.bufferTargetDurationMs == 30_000L }
        assertEquals("Profil: Stabil", page.findViewById<TextView>(R.id.audioBufferProfileValue).text.toString())
        // The forced-prebuffer slider's end is thirty seconds, which the stream player reports as
        // 30 000 ms of required playback buffer.
        tapEnd(page.findViewById(R.id.forcedPrebufferSlider))
        awaitUntil { app.streamPlayer.requiredPlaybackBufferMs == 30_000L }
        // The three buffer changes are saved together as one stored value: enabled, STABLE,
        // THIRTY_SECONDS.
        assertEquals(
            AudioBufferSettings(true, AudioBufferProfile.STABLE, ForcedPrebufferDuration.THIRTY_SECONDS),
            stored { audioBufferSettings },
        )
        // The end of the reconnect slider gives 10, the same ceiling that fromStoredMaxAttempts
        // clamps 25 down to.
        tapEnd(page.findViewById(R.id.reconnectAttemptsSlider))
        awaitUntil { player.reconnectLimiter.maxAttempts() == 10 }
        assertEquals("Höchstens 10 Versuche", page.findViewById<TextView>(R.id.reconnectAttemptsValue).text.toString())
    }

    @Test
    fun favouritesTabListsRemovesSetsPrimaryAndReorders() {
        runBlocking { repo.saveAdminPinEnabled(false) }
        // Tab 2 holds the station settings. Its own nested pager shows the favourites list on page
        // 1.
        val sender = openAdmin(2).fragment<SenderSettingsFragment>()
        sender.requireView().findViewById<ViewPager2>(R.id.senderViewPager).setCurrentItem(1, false)
        // The lambda looks the fragment up again on each call, and single() fails if the nested
        // pager holds no favourites fragment or more than one.
        val favourites = { sender.childFragmentManager.fragments.filterIsInstance<AdminFavoritesFragment>().single().requireView() }
        // The empty view shows because @Before removed every favourite.
        awaitUntil { favourites().findViewById<View>(R.id.adminFavoritesEmpty).isShown }
        // Favourites are added through the repository, not the list, so the list must follow the
        // stored flow.
        runBlocking {
            listOf("a" to "Alpha", "b" to "Beta", "c" to "Gamma").forEach { (id, name) ->
                repo.addFavorite(RadioStation(id, name, url = "https://streams.radio-stub.example/stream/$id"))
            }
        }
        val list = favourites().findViewById<RecyclerView>(R.id.adminFavoritesList)
        awaitUntil { list.childCount == 3 && !favourites().findViewById<View>(R.id.adminFavoritesEmpty).isShown }
        // Rows keep insertion order: Alpha, Beta, Gamma.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), (0..2).map { list.row(it).findViewById<TextView>(R.id.favoriteName).text.toString() })

        // Row 1 is Beta, so marking it primary stores the id "b".
        list.row(1).findViewById<View>(R.id.primaryFavoriteButton).performClick()
        awaitUntil { stored { primaryFavoriteStationUuid } == "b" }
        awaitUntil { list.row(1).findViewById<TextView>(R.id.primaryFavoriteButton).text == "Hauptfavorit" }

        // Drag Alpha by its handle one row down: the order is saved when the drag ends.
        val handle = list.row(0).findViewById<View>(R.id.favoriteDragHandle)
        // The touch goes down at the horizontal middle of the handle and the vertical centre of
        // row 0.
        val x = handle.width / 2f
        val y = list.row(0).top + list.row(0).height / 2f
        // The drag covers 1.2 row heights, enough to pass the centre of row 1 but not reach row 2.
        val step = list.row(0).height * 1.2f
        // All events share one down time, so the list treats them as one gesture.
        val downTime = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..4) {
            // The looper runs between moves, so the drag handling sees each step before the next
            // one arrives.
            idle()
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * i / 4, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + step, 0))
        // Alpha now sits below Beta, and the order is saved only after ACTION_UP.
        awaitUntil { stored { favorites }.map { it.id } == listOf("b", "a", "c") }

        // After the reorder, row 2 is Gamma ("c").
        list.row(2).findViewById<View>(R.id.removeFavoriteButton).performClick()
        awaitUntil { stored { favorites }.map { it.id } == listOf("b", "a") && list.childCount == 2 }
        // The first row is removed twice, and each wait expects 1 - it rows: 1 after the first
        // removal, 0 after the second.
        repeat(2) { list.row(0).findViewById<View>(R.id.removeFavoriteButton).performClick(); awaitUntil { list.childCount == 1 - it } }
        awaitUntil { favourites().findViewById<View>(R.id.adminFavoritesEmpty).isShown }
        // Removing Beta, the primary favourite, also clears the stored primary id.
        assertEquals(null, stored { primaryFavoriteStationUuid })
    }

    @Test
    fun pinTabSavesNewPinAndSwitchesProtection() {
        // Tab 3 is the PIN page. With protection on, the change controls are shown.
        val page = openTab<PinSettingsFragment>(3)
        val toggle = page.findViewById<TextView>(R.id.pinProtectionButton)
        val message = page.findViewById<TextView>(R.id.settingsMessage)
        awaitUntil { toggle.text == "PIN-Schutz an" && page.findViewById<View>(R.id.pinChangeControls).isShown }
        // Each save asks for the current PIN "1234" even when the new input is invalid. The
        // results are a too-short PIN, a mismatch, and finally a successful save.
        for ((pins, answer) in listOf(
            ("12" to "34") to "Die PIN muss mindestens 4 Ziffern haben.",
            ("5678" to "5679") to "Die PINs stimmen nicht überein.",
            ("5678" to "5678") to "PIN gespeichert.",
        )) {
            page.findViewById<TextInputEditText>(R.id.newPinInput).setText(pins.first)
            page.findViewById<TextInputEditText>(R.id.confirmPinInput).setText(pins.second)
            page.findViewById<View>(R.id.savePinButton).performClick()
            enterPin("1234")
            awaitUntil { message.isShown && message.text == answer }
        }
        // After the save, only the new PIN verifies.
        assertTrue(runBlocking { repo.verifyAdminPin("5678") && !repo.verifyAdminPin("1234") })

        // Switching protection off is confirmed with the new PIN "5678".
        toggle.performClick()
        enterPin("5678")
        awaitUntil { toggle.text == "PIN-Schutz aus" && message.text == "PIN-Schutz ausgeschaltet." }
        assertFalse(page.findViewById<View>(R.id.pinChangeControls).isShown)
        assertFalse(stored { adminPinEnabled })
        // The toggle is briefly disabled after the change, and a click before it is enabled again
        // would be lost.
        awaitUntil { toggle.isEnabled }
        // Switching protection on needs no PIN dialog.
        toggle.performClick()
        awaitUntil { toggle.text == "PIN-Schutz an" && stored { adminPinEnabled } }
        // "1234" verifies again because switching protection off resets the PIN to
        // AdminPinSettings.DEFAULT_PIN.
        assertTrue(runBlocking { repo.verifyAdminPin("1234") })
    }

    @Test
    fun diagnosisTabShowsTransportAndLogAndStoresItsSwitches() {
        // Tab 4 is diagnostics. With no stream playing, the transport reads none, and recording is
        // on from @Before.
        val page = openTab<DiagnosisSettingsFragment>(4)
        val transport = page.findViewById<TextView>(R.id.activeTransportValue)
        val log = page.findViewById<TextView>(R.id.diagnosticsLogValue)
        awaitUntil { transport.text == "Aktiver Transport: keiner" && app.playerDiagnostics.enabled }

        // Playing a station makes the page show the original stream as the transport and log a
        // "stream_start" entry.
        app.streamPlayer.play(RadioStation("sr3", "SR 3", url = "https://streams.radio-stub.example/stream/sr3"))
        awaitUntil { transport.text == "Aktiver Transport: Original-Stream" && "stream_start" in log.text }
        app.streamPlayer.stop()
        awaitUntil { transport.text == "Aktiver Transport: keiner" }
        // Clearing empties the log view down to its placeholder text.
        page.findViewById<View>(R.id.clearDiagnosticsButton).performClick()
        awaitUntil { "${log.text}" == "Keine Einträge" }

        page.findViewById<View>(R.id.playerDiagnosticsTile).performClick()
        awaitUntil { !app.playerDiagnostics.enabled && !stored { playerDiagnosticsEnabled } }
        // An entry recorded after diagnostics are switched off must not appear, as the final check
        // shows.
        app.playerDiagnostics.record("dropped")
        page.findViewById<View>(R.id.preferHlsTile).performClick()
        // The HLS preference changes in the store and in the tile's status text.
        awaitUntil { !stored { preferHlsStream } && page.findViewById<View>(R.id.preferHlsTile).statusText() == "✗ Aus" }
        assertEquals("Keine Einträge", log.text.toString())
    }

    @Test
    fun kioskPanelIsASettingsTabAndItsWindowSettingsApplyToBothActivities() {
        // Tab 5 is the kiosk page, and its tab label is checked directly.
        val admin = openAdmin(5)
        assertEquals("Kiosk", admin.findViewById<TabLayout>(R.id.adminTabLayout).getTabAt(5)?.text)
        val page = admin.page<KioskSettingsFragment>()
        val count = page.findViewById<TextView>(R.id.kioskProtectionCount)
        // All five protections are on by default.
        awaitUntil { count.text == "5 von 5 Schutzfunktionen aktiv" }

        // Only the first tile is followed by a PIN entry. The fullscreen tile is clicked without
        // one, and the count drops by two, to 3 of 5.
        page.findViewById<View>(R.id.hideSystemBarsTile).performClick()
        enterPin("1234")
        page.findViewById<View>(R.id.fullscreenTile).performClick()
        awaitUntil { count.text == "3 von 5 Schutzfunktionen aktiv" }
        page.findViewById<View>(R.id.kioskKeepScreenOnTile).performClick()
        // Turning keep-screen-on off leaves 2 of 5 protections active, and the title then reports
        // the protection as incomplete.
        awaitUntil { !stored { kioskSettings }.keepScreenOn && !admin.window.keepsScreenOn() }
        assertEquals("Kioskschutz unvollständig", page.findViewById<TextView>(R.id.kioskProtectionTitle).text.toString())

        // MainActivity is created after the changes, so it starts from the stored values: no
        // keep-screen-on, both bars visible and landscape, the same as the admin window.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitUntil {
            listOf(main, admin).all {
                !it.window.keepsScreenOn() && it.barVisible(status = true) && it.barVisible(status = false) &&
                    it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    /** Back is ignored while blocked without PIN; a required PIN means the warning first; the exit button is never ignored. */
    @Test
    fun kioskBackAndExitRules() {
        // Saves the kiosk rules, then starts MainActivity and waits until its window has dropped
        // the keep-screen-on flag.
        fun mainWith(blockBack: Boolean, requirePin: Boolean): MainActivity {
            // keepScreenOn off marks when the activity holds the stored values, not the defaults.
            runBlocking { repo.saveKioskSettings(KioskSettings(blockBackButton = blockBack, requirePinToExit = requirePin, keepScreenOn = false)) }
            return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
                awaitUntil { !main.window.keepsScreenOn() }
            }
        }
        // Back blocked without a PIN: back does nothing and opens no dialog, while the exit button
        // finishes the activity at once.
        mainWith(blockBack = true, requirePin = false).let { main ->
            main.onBackPressedDispatcher.onBackPressed()
            idle()
            assertFalse(main.isFinishing)
            assertEquals(null, ShadowDialog.getLatestDialog())
            main.findViewById<View>(R.id.exitButton).performClick()
            assertTrue(main.isFinishing)
        }
        // Back with a required PIN shows the exit warning each time. The negative button keeps the
        // activity, and the loop runs twice to show that the warning comes back after a cancel.
        mainWith(blockBack = true, requirePin = true).let { main ->
            repeat(2) {
                main.onBackPressedDispatcher.onBackPressed()
                awaitUntil { latestMessage()?.startsWith("Soll die App wirklich beendet werden?") == true }
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                idle()
                assertFalse(main.isFinishing)
            }
            // The exit button opens a dialog, and its positive button finishes the activity.
            main.findViewById<View>(R.id.exitButton).performClick()
            awaitUntil { ShadowDialog.getLatestDialog().isShowing }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(main.isFinishing)
        }
        // With nothing blocked, back finishes the activity on the spot.
        mainWith(blockBack = false, requirePin = false).let { main ->
            main.onBackPressedDispatcher.onBackPressed()
            assertTrue(main.isFinishing)
        }
    }

    /** The schema stamp is written once and a migration keeps every stored value. */
    @Test
    fun settingsMigrationStampsOnceAndKeepsStoredValues() = runBlocking {
        // Two non-default values are saved, so a migration that rewrote settings would lose them.
        repo.saveConfirmStop(false)
        repo.saveAdminPin("4321")
        // Running the migration twice checks that the second run changes nothing.
        repeat(2) { repo.migrateSettingsIfNeeded() }
        assertFalse(repo.confirmStop.first())
        assertTrue(repo.verifyAdminPin("4321"))
        // Counts the store's log lines that start the schema migration.
        val stamps = ShadowLog.getLogsForTag("RadioPreferencesStore").count { it.msg.startsWith("Migrating settings schema") }
        // At most once rather than exactly once: the stamp may already have been written before
        // this test, because the settings file outlives a test.
        assertTrue("stamped $stamps times", stamps <= 1)
    }

    /**
     * Builds and resumes AdminActivity, then jumps to the tab without animation.
     */
    private fun openAdmin(tab: Int): AdminActivity =
        Robolectric.buildActivity(AdminActivity::class.java).setup().get().also {
            it.findViewById<ViewPager2>(R.id.adminViewPager).setCurrentItem(tab, false)
        }

    private inline fun <reified F : Fragment> openTab(tab: Int): View = openAdmin(tab).page<F>()

    private inline fun <reified F : Fragment> AdminActivity.page(): View = fragment<F>().requireView()

    /**
     * The pager adds page fragments after the jump, so this waits until one of type F has a view.
     * first() returns the earliest match.
     */
    private inline fun <reified F : Fragment> AdminActivity.fragment(): F {
        awaitUntil { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    /**
     * Blocks until the repository flow's first emission and returns it as the current stored
     * value.
     */
    private fun <T> stored(read: RadioRepository.() -> Flow<T>): T = runBlocking { repo.read().first() }

    /** Types [pin] into the PIN dialog that the protected action opened and confirms it. */
    private fun enterPin(pin: String) {
        // Waits until the latest dialog is showing and contains a TextInputEditText, found by a
        // depth-first search of its views.
        awaitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findInput() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.findInput()!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the confirmation is handled before the caller checks the result.
        idle()
    }

    /**
     * Returns null when no dialog is showing, so a dismissed dialog's old text never satisfies a
     * wait.
     */
    private fun latestMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Depth-first in child order, returning the first TextInputEditText found or null.
     */
    private fun View.findInput(): TextInputEditText? = when (this) {
        is TextInputEditText -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findInput() }
        else -> null
    }

    /**
     * Reads the status label inside a settings tile.
     */
    private fun View.statusText() = findViewById<TextView>(R.id.statusTileStatus).text.toString()

    /**
     * The !! fails when the row at that position is not bound, for example when it is scrolled out
     * of view.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Masks the window flags to test only the keep-screen-on bit.
     */
    private fun android.view.Window.keepsScreenOn() = attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /**
     * Asks the decor view's root insets whether the status bars or the navigation bars are
     * visible.
     */
    private fun Activity.barVisible(status: Boolean): Boolean = window.decorView.rootWindowInsets
        .isVisible(if (status) WindowInsets.Type.statusBars() else WindowInsets.Type.navigationBars())

    /** A tap at the track's end: the slider takes its highest value, as a user's tap there does. */
    private fun tapEnd(slider: Slider) {
        // One pixel inside the right edge, so the touch lands on the track.
        val x = slider.width - 1f
        val y = slider.height / 2f
        val t = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Advances the main looper by 50 ms of simulated time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Polls for up to 10 s of wall time and throws IllegalStateException if the condition is still
     * false. Each round sleeps 20 ms of real time for background threads, then advances the main
     * looper by 20 ms for work posted there.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met within 10 s" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}
