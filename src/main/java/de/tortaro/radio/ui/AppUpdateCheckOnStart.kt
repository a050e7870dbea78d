package de.tortaro.radio.ui

import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.update.AppUpdateManager
import de.tortaro.radio.data.update.UpdateCheckResult
import kotlinx.coroutines.flow.first

/**
 * One update check on activity start. Offers the update dialog only
 * if automatic update checks are enabled and an update is available.
 */
suspend fun MainActivity.checkForUpdateIfEnabled(
    app: TortaroApp,
    updateManager: AppUpdateManager
) {
    // Suspends until the setting emits, then reads it once.
    val autoCheckEnabled = app.radioRepository
        .autoCheckAppUpdates
        .first()
    if (!autoCheckEnabled) {
        return
    }

    val result = updateManager.checkForUpdate()
    // Any other result is ignored, and no dialog is shown.
    if (result is UpdateCheckResult.UpdateAvailable) {
        showUpdateAvailableDialog(updateManager, result.manifest)
    }
}
