/*
 * Registers a WorkManager job named station_list_sync that runs StationSyncWorker about once a
 * day. With KEEP, calling schedule again keeps the existing job and its timing instead of
 * replacing it.
 */
package de.tortaro.radio.data.sync

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object StationSyncScheduler {

    private const val WORK_NAME = "station_list_sync"

    fun schedule(context: Context) {
        val interval = 1L
        val request = PeriodicWorkRequestBuilder<StationSyncWorker>(
            interval,
            TimeUnit.DAYS
        ).build()

        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
