/*
 * Fetches a JSON manifest for a newer build, downloads the APK into the cache and hands it to the
 * system installer. The UpdateManifest from checkForUpdate feeds downloadUpdate, whose
 * ReadyToInstall file feeds install, so the calls go in that order. Failures come back as result
 * values instead of exceptions.
 */
package de.tortaro.radio.data.update

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import java.io.File
import java.io.FileOutputStream

class AppUpdateManager(
    internal val context: Context,
    internal val client: OkHttpClient = OkHttpClient(),
) {
    suspend fun checkForUpdate(): UpdateCheckResult = withContext(Dispatchers.IO) {
        try {
            val manifest = fetchManifest()
            when {
                // The checks run in this order, and any failure gives InvalidManifest before the
                // version is compared. For example, versionCode 2020003 with the expected file
                // name and URL gives UpdateAvailable, while 2020002 gives UpToDate.
                manifest.versionCode <= 0 -> UpdateCheckResult.InvalidManifest
                manifest.apkFileName != "TortaroRadio.apk" -> UpdateCheckResult.InvalidManifest
                !manifest.apkUrl.isAllowedApkUrl() -> UpdateCheckResult.InvalidManifest
                // Compared against the version code of the installed build.
                manifest.versionCode > 2020002 -> UpdateCheckResult.UpdateAvailable(manifest)
                else -> UpdateCheckResult.UpToDate(manifest)
            }
        } catch (e: JSONException) {
            // This also catches the InvalidUpdateManifestException thrown for a blank body, so
            // this clause must stay before the generic one.
            UpdateCheckResult.InvalidManifest
        } catch (e: Exception) {
            // This includes the IllegalStateException that fetchManifest throws for a non-2xx
            // status.
            UpdateCheckResult.NetworkError
        }
    }

    suspend fun downloadUpdate(manifest: UpdateManifest): UpdateInstallResult = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(manifest.apkUrl)
                .build()
            // The early returns leave through the use block, so the response is still closed.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext UpdateInstallResult.DownloadFailed
                val body = response.body ?: return@withContext UpdateInstallResult.DownloadFailed
                val updateDir = File(context.cacheDir, "updates").apply { mkdirs() }
                // Each download overwrites the same file, and if mkdirs fails, FileOutputStream
                // throws and the result is DownloadFailed.
                val apkFile = File(updateDir, "TortaroRadio.apk")
                FileOutputStream(apkFile).use { output ->
                    body.byteStream().use { input ->
                        input.copyTo(output)
                    }
                }
                UpdateInstallResult.ReadyToInstall(apkFile)
            }
        } catch (e: Exception) {
            UpdateInstallResult.DownloadFailed
        }
    }


    fun install(activity: Activity, apkFile: File): UpdateInstallLaunchResult {
        // From API 26 on, installing from an app needs the unknown-sources grant, and below that
        // no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            return UpdateInstallLaunchResult.PermissionRequired
        }
        return try {
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws and the result is Failed.
            val uri = FileProvider.getUriForFile(context, "de.tortaro.radio.fileprovider", apkFile)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, APK_MIME_TYPE)
                // The ClipData and the read flag let the installer open the content URI.
                clipData = ClipData.newUri(context.contentResolver, "TortaroRadio.apk", uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            Log.i(TAG, "Opening package installer from ${activity.javaClass.simpleName}.")
            activity.startActivity(intent)
            UpdateInstallLaunchResult.Started
        } catch (error: Exception) {
            Log.e(TAG, "Could not open package installer.", error)
            UpdateInstallLaunchResult.Failed
        }
    }

    private fun fetchManifest(): UpdateManifest {
        val request = Request.Builder()
            .url("https://downloads.vendor.example/Treckstube_Radio/update.json")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("Update manifest request failed.")
            // A missing body becomes an empty string, so the blank check catches it.
            val body = response.body?.string().orEmpty()
            if (body.isBlank()) throw InvalidUpdateManifestException("Update manifest is empty.")
            return UpdateManifest.fromJson(body)
        }
    }

    private companion object {
        const val TAG = "AppUpdateManager"
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"

        /**
         * Only an https URI with exactly this host and path passes, and a parse failure counts as
         * not allowed.
         */
        fun String.isAllowedApkUrl(): Boolean {
            val uri = runCatching { Uri.parse(this) }.getOrNull() ?: return false
            return uri.scheme == "https" &&
                uri.host == "downloads.vendor.example" &&
                uri.path == "/Treckstube_Radio/TortaroRadio.apk"
        }
    }
}
