/*
 * Runs as a WorkManager job that syncs favourite stations only when the stored settings allow it:
 * auto-update on, Wi-Fi present if required, internet reachable and the update interval elapsed.
 */
package de.tortaro.radio.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import de.tortaro.radio.TortaroApp
import kotlinx.coroutines.flow.first

class StationSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): ListenableWorker.Result {
        val app = applicationContext as TortaroApp
        val repository = app.radioRepository
        val settings = repository.syncSettings.first()
        if (!settings.autoUpdateEnabled) return ListenableWorker.Result.success()
        if (settings.wifiOnly && !NetworkUtils.isWifiConnected(applicationContext)) return ListenableWorker.Result.success()
        if (!NetworkUtils.hasInternet(applicationContext)) return ListenableWorker.Result.success()

        val elapsed = System.currentTimeMillis() - settings.lastSyncTimestamp
        // For example, if intervalMillis() returns 21,600,000 and the last sync was 3,600,000 ms
        // ago, the run ends here without syncing.
        if (elapsed < settings.updateInterval.intervalMillis()) return ListenableWorker.Result.success()

        val success = repository.syncFavoriteStations()
        // Only a successful sync moves the timestamp forward, so a failed sync is tried again on a
        // later run.
        if (success) repository.updateLastSyncTimestamp(System.currentTimeMillis())
        // Every path reports success, so WorkManager never retries this work.
        return ListenableWorker.Result.success()
    }
}
