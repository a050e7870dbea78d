/*
 * Tests the app update flow: the Info/Update tab of AdminActivity, the offer MainActivity shows on
 * start, and the rules AppUpdateManager applies to an update manifest. The UI tests act on views
 * and dialogs and poll with awaitUntil. assertInstallerStarted then checks that the downloaded APK
 * was handed to the package installer. withUnreachableHosts makes one check fail. The manifest
 * test skips the network by giving AppUpdateManager a client that answers every request with a
 * chosen body and status.
 */
package de.tortaro.radio.data.update

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.answeringClient
import de.tortaro.radio.data.awaitDialog
import de.tortaro.radio.data.awaitUntil
import de.tortaro.radio.data.message
import de.tortaro.radio.data.withUnreachableHosts
import de.tortaro.radio.ui.MainActivity
import de.tortaro.radio.ui.admin.AdminActivity
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Info/Update tab, the update on start, and the manifest rules, against the stub's update.json. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val app = RuntimeEnvironment.getApplication() as TortaroApp
    private val repository = app.radioRepository

    /** The installer intent: the downloaded stub APK through the FileProvider. */
    private fun assertInstallerStarted(activity: Activity) {
        // The download and the activity start happen asynchronously, so the test waits until a
        // start is recorded. peek leaves that start in place for the next line to take.
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The data URI is the FileProvider path of the cached APK, and the byte comparison below
        // requires the cached file to equal the source APK exactly.
        assertEquals("content://de.tortaro.radio.fileprovider/updates/TortaroRadio.apk", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(File("stubs/data/TortaroRadio.apk").readBytes(), File(app.cacheDir, "updates/TortaroRadio.apk").readBytes())
    }

    @Test
    fun infoTabShowsInfoAndChangelogSavesAutoCheckAndInstallsTheOfferedUpdate() {
        // Auto check starts on, so the two clicks below turn it off and then on again.
        runBlocking { repository.saveAutoCheckAppUpdates(true) }
        // Install permission is granted and any earlier download is deleted, so the install starts
        // from a fresh download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        File(app.cacheDir, "updates/TortaroRadio.apk").delete()
        val activity = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
        // The seventh tab of adminTabLayout holds the update controls.
        activity.findViewById<TabLayout>(R.id.adminTabLayout).getTabAt(6)!!.select()
        awaitUntil { activity.findViewById<View>(R.id.checkUpdateButton)?.isShown == true }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        assertEquals("Version: 2.2.0", text(R.id.infoVersionText))
        assertEquals("Versionscode: 2020002", text(R.id.infoVersionCodeText))
        assertEquals("APK-Datei: TortaroRadio.apk", text(R.id.infoApkFileText))
        assertEquals("Update-Adresse: https://downloads.vendor.example/Treckstube_Radio/update.json", text(R.id.infoUpdateUrlText))
        assertEquals("E-Mail: support@vendor.example", text(R.id.supportEmailText))

        activity.findViewById<View>(R.id.showChangelogButton).performClick()
        val changelog = awaitDialog()
        assertTrue(changelog.message.startsWith("- Kiosk-Einstellungen in einem eigenen Bereich\n- Audio-Puffer"))
        changelog.dismiss()

        val autoCheck = activity.findViewById<View>(R.id.autoCheckUpdatesSwitch)
        autoCheck.performClick()
        // Each click waits for the stored flag to change, which shows the switch writes through to
        // the repository.
        awaitUntil { runBlocking { !repository.autoCheckAppUpdates.first() } }
        autoCheck.performClick()
        awaitUntil { runBlocking { repository.autoCheckAppUpdates.first() } }

        val check = activity.findViewById<View>(R.id.checkUpdateButton)
        val install = activity.findViewById<View>(R.id.installUpdateButton)
        // Inside this block no host is reachable, so the check reports the update server as
        // unreachable and the install button stays hidden.
        withUnreachableHosts {
            check.performClick()
            awaitUntil { text(R.id.updateStatusText) == "Update-Server nicht erreichbar." }
        }
        assertFalse(install.isShown)
        check.performClick()
        awaitUntil { text(R.id.updateStatusText) == "Update verfügbar\n$OFFER" }
        assertTrue(install.isShown)
        install.performClick()
        assertInstallerStarted(activity)
    }

    @Test
    fun startOffersTheUpdateWhenAutoCheckIsOnAndDownloadOpensTheInstallerOrAsksForThePermission() {
        runBlocking { repository.saveAutoCheckAppUpdates(false) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With auto check off there is no dialog to await, so the looper runs for about 2 s of
        // real time (40 times 50 ms); after that, no dialog may exist.
        repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertNull("no check when off", ShadowDialog.getLatestDialog())

        runBlocking { repository.saveAutoCheckAppUpdates(true) }
        // Starts a new MainActivity, waits for an offer dialog newer than previous, checks its
        // title and text, and confirms the download.
        fun startAndDownload(previous: Dialog?): Pair<MainActivity, Dialog> {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val dialog = awaitDialog(previous) as AlertDialog
            assertEquals("Update verfügbar", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertEquals(OFFER, dialog.message)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            return activity to dialog
        }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        File(app.cacheDir, "updates/TortaroRadio.apk").delete()
        val (activity, offer) = startAndDownload(null)
        assertInstallerStarted(activity)

        // Without install permission, the download ends in a toast asking to allow this source,
        // and no installer activity starts.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val (second, _) = startAndDownload(offer)
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Bitte Installationen aus dieser Quelle erlauben und erneut versuchen." }
        assertNull(shadowOf(second).nextStartedActivity)
    }

    @Test
    fun manifestNeedsTheAppsFileNameAndUrlAndANewerVersion() = runBlocking {
        // The default manifest is valid: the file name and URL match the app's, and version code
        // 2020003 is one above the installed 2020002.
        fun manifest(code: Int = 2020003, file: String = "TortaroRadio.apk", url: String = APK_URL) =
            """{"versionName":"2.2.3","versionCode":$code,"apkFileName":"$file","apkUrl":"$url","changes":[" Neu ","",""]}"""
        suspend fun check(body: String, code: Int = 200) = AppUpdateManager(app, answeringClient(body, code)).checkForUpdate()

        val offered = check(manifest()) as UpdateCheckResult.UpdateAvailable
        // Changes are trimmed and blank entries dropped, so [" Neu ", "", ""] becomes [Neu].
        assertEquals(listOf("Neu"), offered.manifest.changes)
        // An equal version code is not newer, so the result is UpToDate.
        assertTrue(check(manifest(code = 2020002)) is UpdateCheckResult.UpToDate)
        // A manifest without version fields is invalid.
        assertEquals(UpdateCheckResult.InvalidManifest, check("""{"apkFileName":"TortaroRadio.apk","apkUrl":"$APK_URL"}"""))
        // A file name other than the app's APK name is rejected.
        assertEquals(UpdateCheckResult.InvalidManifest, check(manifest(file = "Radio.apk")))
        // Each URL breaks one rule: plain http, another host, an extra extension, or no address at
        // all. The URL is the assertion message, so a failure names its case.
        listOf(
            "http://downloads.vendor.example/Treckstube_Radio/TortaroRadio.apk",
            "https://vendor.example/Treckstube_Radio/TortaroRadio.apk",
            "https://downloads.vendor.example/Treckstube_Radio/TortaroRadio.apk.exe",
            "keine Adresse",
        ).forEach { url -> assertEquals(url, UpdateCheckResult.InvalidManifest, check(manifest(url = url))) }
        // Bodies that are not JSON, even blank ones, count as invalid manifests, not network
        // errors.
        assertEquals(UpdateCheckResult.InvalidManifest, check("kein JSON"))
        assertEquals(UpdateCheckResult.InvalidManifest, check(" "))
        // A 500 status is a network error even though the body is a valid manifest.
        assertEquals(UpdateCheckResult.NetworkError, check(manifest(), code = 500))
    }

    private companion object {
        const val APK_URL = "https://downloads.vendor.example/Treckstube_Radio/TortaroRadio.apk"
        const val OFFER = "Version 2.2.3 (Revision 3)\n\nÄnderungen:\n- Senderlogos werden schneller geladen.\n" +
            "- Wiederverbindung nach Netzausfall verbessert.\n- Kleinere Fehler in den Einstellungen behoben."
    }
}
