/*
 * Downloads the APK for a manifest and, once it is ready, asks AppUpdateManager to start
 * installing it from the activity. Only a started install stays silent: a missing install
 * permission shows a long toast, and a failed install or a failed download shows a short one.
 */
package de.tortaro.radio.ui

import android.app.Activity
import android.widget.Toast

import de.tortaro.radio.R
import de.tortaro.radio.data.update.AppUpdateManager
import de.tortaro.radio.data.update.UpdateInstallLaunchResult
import de.tortaro.radio.data.update.UpdateInstallResult
import de.tortaro.radio.data.update.UpdateManifest

suspend fun downloadAndInstallUpdate(
    updateManager: AppUpdateManager,
    manifest: UpdateManifest,
    activity: Activity,
) {
    when (val result = updateManager.downloadUpdate(manifest)) {
        is UpdateInstallResult.ReadyToInstall -> {
            // Installation is attempted only after a successful download, using the file carried
            // by ReadyToInstall.
            when (updateManager.install(activity, result.apkFile)) {
                UpdateInstallLaunchResult.Started -> Unit

                UpdateInstallLaunchResult.PermissionRequired -> {
                    Toast.makeText(
                        activity,
                        R.string.update_install_permission_needed,
                        Toast.LENGTH_LONG,
                    ).show()
                }

                UpdateInstallLaunchResult.Failed -> {
                    Toast.makeText(
                        activity,
                        R.string.update_install_failed,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }

        UpdateInstallResult.DownloadFailed -> {
            Toast.makeText(
                activity,
                R.string.update_download_failed,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
