/*
 * Drives station list sync end to end: the station list tab in AdminActivity, the one-off and
 * scheduled worker, the periodic check in MainActivity and the decision rule in the sync manager.
 * Tests seed sync settings and favourites through the app's repository, act through views or
 * WorkManager, then poll with awaitUntil until settings, DAO rows or texts change. A completed
 * sync shows up as the favourite GONE becoming disturbed. Each test removes the favourites it
 * added.
 */
package de.tortaro.radio.data.sync

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.API_HOST
import de.tortaro.radio.data.awaitDialog
import de.tortaro.radio.data.awaitUntil
import de.tortaro.radio.data.message
import de.tortaro.radio.data.withUnreachableHosts
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.SyncSettings
import de.tortaro.radio.domain.model.SyncUpdateInterval.WEEKLY
import de.tortaro.radio.ui.MainActivity
import de.tortaro.radio.ui.admin.AdminActivity
import de.tortaro.radio.ui.admin.AdminActivityExtras
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The station list tab; background sync: worker, periodic sync, its status on the main screen. */
@RunWith(RobolectricTestRunner::class)
class StationSyncTest {
    private val app = RuntimeEnvironment.getApplication() as TortaroApp
    private val repository = app.radioRepository
    /**
     * A favourite whose uuid the directory does not list, so a sync that checks it marks it
     * disturbed.
     */
    private val gone = RadioStation(id = GONE, name = "Verschwunden", url = "https://streams.radio-stub.example/stream/gone")

    /**
     * Opens AdminActivity with the search extra and selects the third tab of senderTabLayout. The
     * two waits let the tab layout and then the tab's content appear before they are used.
     */
    private fun openStationList(): AdminActivity {
        val intent = Intent(app, AdminActivity::class.java).putExtra(AdminActivityExtras.EXTRA_OPEN_SEARCH, true)
        val activity = Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
        awaitUntil { activity.findViewById<View>(R.id.senderTabLayout) != null }
        activity.findViewById<TabLayout>(R.id.senderTabLayout).getTabAt(2)!!.select()
        awaitUntil { activity.findViewById<View>(R.id.syncNowButton)?.isShown == true }
        return activity
    }

    private fun AdminActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun settings() = runBlocking { repository.syncSettings.first() }

    /**
     * The !! throws if the row is missing, so this also requires that the station was cached.
     */
    private fun disturbed(uuid: String) = runBlocking { repository.dao.getByUuid(uuid) }!!.isDisturbed

    @Test
    fun stationListTabSavesItsSettingsAndSyncNowRefreshesFavourites() {
        val before = System.currentTimeMillis()
        runBlocking {
            // The last sync is set to now, so the interval has not passed when the tab opens.
            repository.saveSyncSettings(SyncSettings(lastSyncTimestamp = before))
            // The JAZZ_FM favourite is stored under an outdated name and stream; the sync must
            // replace them with the directory's data.
            repository.addFavorite(RadioStation(id = JAZZ_FM, name = "Jazz FM alt", url = "https://streams.radio-stub.example/stream/alt"))
            repository.addFavorite(gone)
        }
        val activity = openStationList()
        awaitUntil { activity.text(R.id.lastSyncText).startsWith("Zuletzt aktualisiert: ") }
        // Each click flips one more setting, and the expected value carries the earlier flips:
        // auto update off, then weekly, then wifi only off, then hide broken off, with
        // SyncSettings defaults for the rest.
        listOf(
            R.id.autoUpdateSwitch to SyncSettings(autoUpdateEnabled = false),
            R.id.intervalWeekly to SyncSettings(false, WEEKLY),
            R.id.wifiOnlySwitch to SyncSettings(false, WEEKLY, wifiOnly = false),
            R.id.hideBrokenSwitch to SyncSettings(false, WEEKLY, wifiOnly = false, hideBrokenInSearch = false),
        ).forEach { (id, expected) ->
            activity.findViewById<View>(id).performClick()
            // lastSyncTimestamp is zeroed before comparing because it still holds the time seeded
            // above, not a default.
            awaitUntil { settings().copy(lastSyncTimestamp = 0) == expected }
        }

        // Auto update is off now, so only the button syncs.
        activity.findViewById<View>(R.id.syncNowButton).performClick()
        awaitUntil { activity.text(R.id.syncStatusText) == "Senderliste aktualisiert." }
        assertTrue("unknown to the directory", disturbed(GONE))
        // Being disturbed does not remove it from the favourites.
        assertTrue(runBlocking { repository.isFavorite(GONE) })
        val jazz = runBlocking { repository.dao.getByUuid(JAZZ_FM) }!!
        assertEquals("Jazz FM", jazz.name)
        assertFalse(jazz.isDisturbed)
        assertTrue(settings().lastSyncTimestamp > before)
        // Requires a two-digit day and month, a four-digit year, then hours and minutes.
        assertTrue(activity.text(R.id.lastSyncText).matches(Regex("Zuletzt aktualisiert: \\d\\d\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d")))
        runBlocking {
            // Settings go back to defaults with a fresh timestamp, and both favourites are
            // removed, so later tests start without them.
            repository.saveSyncSettings(SyncSettings(lastSyncTimestamp = System.currentTimeMillis()))
            repository.removeFavorite(gone)
            repository.removeFavorite(jazz.toRadioStation())
        }
    }

    @Test
    fun loadDefaultFavouritesTakesTheBundledListWhenTheServerFailsElseTheRemoteOne() {
        val activity = openStationList()
        // Clicks the button, confirms the dialog that appears after previous, and returns the
        // message of the result dialog that follows the confirmation. Passing previous keeps an
        // earlier dialog from being taken for the new one.
        fun load(previous: Dialog?): String {
            activity.findViewById<View>(R.id.loadDefaultFavoritesButton).performClick()
            val confirm = awaitDialog(previous) as AlertDialog
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return awaitDialog(confirm).message
        }
        fun favourites() = runBlocking { repository.dao.getFavorites() }.map { it.name }

        // Only the API host is reachable, so the remote favourites list cannot be fetched. The
        // bundled list of 10 is used, and names still resolve through the API.
        val bundled = withUnreachableHosts(API_HOST) { load(null) }
        assertEquals("Server nicht erreichbar, mitgelieferte Liste verwendet.\nStandard-Favoriten geladen.\n10 von 10 Sendern übernommen", bundled)
        assertEquals(10, favourites().size)
        awaitUntil { activity.text(R.id.defaultFavoritesVersionText) == "Version der Standard-Favoriten: 3" }

        // With every host reachable, the remote list of 11 is loaded, and the version text below
        // moves from 3 to 4.
        assertEquals("Standard-Favoriten geladen.\n11 von 11 Sendern übernommen", load(ShadowDialog.getLatestDialog()))
        // The comparison is exact and order-sensitive, so any bundled favourite missing from the
        // remote list is no longer a favourite.
        assertEquals(
            listOf(
                "SR 3 Saarlandwelle", "SR 1 Europawelle", "RADIO SALÜ", "Classic Rock Radio", "UNSERDING", "SR kultur",
                "Antenne Saar", "SWR1 Rheinland-Pfalz", "SWR3", "SWR4 Rheinland-Pfalz", "Deutschlandfunk",
            ),
            favourites(),
        )
        assertEquals("5d9fc3b3-4d46-48ba-83c7-aca1569b1efe", runBlocking { repository.primaryFavoriteStationUuid.first() })
        awaitUntil { activity.text(R.id.defaultFavoritesVersionText) == "Version der Standard-Favoriten: 4" }
        assertTrue(activity.text(R.id.defaultFavoritesLastSyncText).startsWith("Standard-Favoriten geladen: "))
    }

    @Test
    fun workerSyncsThroughWorkManagerOnceTheIntervalHasPassed() {
        val workManager = WorkManager.getInstance(app)
        // TortaroApp schedules the daily work.
        assertTrue(workManager.getWorkInfosForUniqueWork("station_list_sync").get().any { !it.state.isFinished })
        // Seeds the last sync time, enqueues a one-off StationSyncWorker and waits for SUCCEEDED.
        // The worker succeeds whether or not it synced, so the outcome is read from GONE's
        // disturbed flag.
        fun runWorker(lastSync: Long) {
            runBlocking { repository.saveSyncSettings(SyncSettings(lastSyncTimestamp = lastSync)) }
            val request = OneTimeWorkRequest.from(StationSyncWorker::class.java)
            workManager.enqueue(request)
            awaitUntil { workManager.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
        }
        runBlocking { repository.addFavorite(gone) }
        // A sync recorded just now leaves the interval open, so the worker ends without touching
        // GONE.
        runWorker(lastSync = System.currentTimeMillis())
        assertFalse("interval not over yet", disturbed(GONE))
        // Zero places the last sync far in the past, so this run syncs and records a new
        // timestamp.
        runWorker(lastSync = 0)
        assertTrue(disturbed(GONE))
        assertTrue(settings().lastSyncTimestamp > 0)
        runBlocking { repository.removeFavorite(gone) }
    }

    @Test
    fun mainScreenRunsThePeriodicSyncWhileStartedAndShowsItsStatus() {
        // Due by the daily interval in a few seconds; the start's own check (also 24 h) has run.
        val due = System.currentTimeMillis() + 8_000
        runBlocking {
            // A last sync at due - DAY makes the daily interval end at due, about 8 s after this
            // seeding.
            repository.saveSyncSettings(SyncSettings(lastSyncTimestamp = due - DAY))
            repository.addFavorite(gone)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // One idle pass lets MainActivity's start check run while the interval is still open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("not due at the first check", disturbed(GONE))

        // due was taken from the wall clock, so the test sleeps in real time until 200 ms past it
        // before advancing the looper.
        Thread.sleep(maxOf(0, due - System.currentTimeMillis()) + 200)
        // The loop checks once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val notice = activity.findViewById<TextView>(R.id.stationUpdateNoticeText)
        awaitUntil { notice.text.toString() == "Senderliste aktualisiert." }
        assertTrue(notice.isShown)
        assertTrue(disturbed(GONE))
        runBlocking { repository.removeFavorite(gone) }
    }

    @Test
    fun periodicSyncNeedsAutoUpdateWifiWhenAskedAndAFullInterval() = runBlocking {
        val manager = app.stationSyncManager
        val old = System.currentTimeMillis() - 2 * DAY
        // The defaults enable auto update with a daily interval and wifi only, and a last sync two
        // days old is due.
        assertTrue(manager.shouldRunPeriodicSync(SyncSettings(lastSyncTimestamp = old)))
        assertFalse(manager.shouldRunPeriodicSync(SyncSettings(autoUpdateEnabled = false, lastSyncTimestamp = old)))
        // A weekly interval needs seven days, so two days are not enough.
        assertFalse(manager.shouldRunPeriodicSync(SyncSettings(updateInterval = WEEKLY, lastSyncTimestamp = old)))
        // One minute short of a day is not due, because the interval must pass in full.
        assertFalse(manager.shouldRunPeriodicSync(SyncSettings(lastSyncTimestamp = System.currentTimeMillis() - DAY + 60_000)))

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val mobile = ShadowNetworkCapabilities.newInstance()
        shadowOf(mobile).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        // The active network now reports internet over cellular transport only.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, mobile)
        // wifiOnly is on by default, so mobile data blocks the sync, while wifiOnly = false allows
        // it.
        assertFalse(manager.shouldRunPeriodicSync(SyncSettings(lastSyncTimestamp = old)))
        assertTrue(manager.shouldRunPeriodicSync(SyncSettings(wifiOnly = false, lastSyncTimestamp = old)))
        // Empty capabilities, without internet, stop the sync even without the wifi restriction.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertFalse(manager.shouldRunPeriodicSync(SyncSettings(wifiOnly = false, lastSyncTimestamp = old)))
    }

    private companion object {
        const val DAY = 24 * 60 * 60 * 1000L
        const val GONE = "00000000-0000-4000-8000-00000000dead"
        const val JAZZ_FM = "88daf401-6b40-43ef-a54b-0c4e010c4759"
    }
}
