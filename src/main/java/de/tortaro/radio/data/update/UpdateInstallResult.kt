/*
 * Outcome of preparing an install: an APK file, or failure.
 */
package de.tortaro.radio.data.update

import java.io.File

sealed class UpdateInstallResult {
    data class ReadyToInstall(val apkFile: File) : UpdateInstallResult()
    data object DownloadFailed : UpdateInstallResult()
}
