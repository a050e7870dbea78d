/*
 * Keeps the favorite stations in sync through the repository and reports progress to the UI. It
 * does this on its own IO coroutine scope. The app-start path, the manual path and the periodic
 * loop each end in performSync. A mutex runs syncs one after another rather than at once. Callers
 * watch the syncState flow for RUNNING, SUCCESS or ERROR, and read statusMessage for localized
 * text.
 */
package de.tortaro.radio.data.sync

import android.content.Context
import de.tortaro.radio.R
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.domain.model.StationSyncState
import de.tortaro.radio.domain.model.SyncSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class StationSyncManager(
    private val context: Context,
    private val repository: RadioRepository
) {

    private val appContext = context.applicationContext
    /**
     * The SupervisorJob stops one failed launched sync from cancelling the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val syncMutex = Mutex()

    private val _syncState = MutableStateFlow(StationSyncState.IDLE)
    val syncState: StateFlow<StationSyncState> = _syncState.asStateFlow()

    /**
     * tryEmit never suspends. The single extra slot holds one message while a collector is busy,
     * and a further message emitted then is dropped.
     */
    private val _statusMessage = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val statusMessage: SharedFlow<String> = _statusMessage.asSharedFlow()

    fun onAppStart() {
        scope.launch {
            // The cache migration finishes before the start check reads settings, since both run
            // in order in the same coroutine.
            repository.migrateCacheIfNeeded()
            if (shouldSyncOnStart()) {
                syncNow(userInitiated = false)
            }
        }
    }

    fun syncNow(userInitiated: Boolean = true) {
        scope.launch {
            performSync(userInitiated)
        }
    }

    private suspend fun shouldSyncOnStart(): Boolean {
        val settings = repository.syncSettings.first()
        if (!settings.autoUpdateEnabled) return false
        if (settings.wifiOnly && !NetworkUtils.isWifiConnected(appContext)) return false
        if (!NetworkUtils.hasInternet(appContext)) return false

        val lastSync = settings.lastSyncTimestamp
        // If the last sync was 25 hours ago, elapsed is 90,000,000 ms, which is at least
        // 86,400,000 ms, so a sync starts.
        return System.currentTimeMillis() - lastSync >= APP_START_SYNC_THRESHOLD_MS
    }

    private suspend fun performSync(userInitiated: Boolean) {
        // Calls that arrive during a sync wait on the lock and then run one after another, each
        // re-reading settings.
        syncMutex.withLock {
            if (_syncState.value == StationSyncState.RUNNING) return
            val settings = repository.syncSettings.first()
            // Background calls check the settings again because they may have changed since the
            // caller checked. A user-initiated sync ignores autoUpdate and wifiOnly.
            if (!userInitiated) {
                if (!settings.autoUpdateEnabled) return
                if (settings.wifiOnly && !NetworkUtils.isWifiConnected(appContext)) return
            }
            if (!NetworkUtils.hasInternet(appContext)) {
                // A background run with no internet returns quietly and leaves the previous state
                // and message unchanged.
                if (userInitiated) {
                    _syncState.value = StationSyncState.ERROR
                    _statusMessage.tryEmit(appContext.getString(R.string.station_list_sync_failed))
                }
                return
            }

            _syncState.value = StationSyncState.RUNNING
            _statusMessage.tryEmit(appContext.getString(R.string.station_list_sync_running))

            val favoritesSynced = try {
                repository.syncFavoriteStations()
            } catch (error: Throwable) {
                // A thrown or cancelled sync must not leave RUNNING behind, or the check above
                // would skip every later sync.
                _syncState.value = StationSyncState.ERROR
                throw error
            }
            if (!favoritesSynced) {
                _syncState.value = StationSyncState.ERROR
                _statusMessage.tryEmit(appContext.getString(R.string.station_list_sync_failed))
                return
            }

            // The timestamp is saved only after a successful sync. After a failure the threshold
            // still counts as passed, so the next check tries again.
            repository.updateLastSyncTimestamp(System.currentTimeMillis())

            _syncState.value = StationSyncState.SUCCESS
            _statusMessage.tryEmit(appContext.getString(R.string.station_list_sync_success))
        }
    }

    suspend fun shouldRunPeriodicSync(settings: SyncSettings): Boolean {
        if (!settings.autoUpdateEnabled) return false
        if (settings.wifiOnly && !NetworkUtils.isWifiConnected(appContext)) return false
        if (!NetworkUtils.hasInternet(appContext)) return false
        val now = System.currentTimeMillis()
        val elapsed = now - settings.lastSyncTimestamp
        val threshold = settings.updateInterval.intervalMillis()
        return elapsed >= threshold
    }

    /**
     * Checks once a minute until the calling coroutine is cancelled, and syncs whenever
     * [shouldRunPeriodicSync] allows.
     */
    suspend fun runPeriodicSync() {
        while (true) {
            // Settings are read again on each pass, so a change takes effect within about a
            // minute. performSync checks the flags again but not the elapsed time.
            if (shouldRunPeriodicSync(repository.syncSettings.first())) {
                performSync(userInitiated = false)
            }
            delay(PERIODIC_SYNC_CHECK_INTERVAL_MS)
        }
    }

    companion object {
        private const val APP_START_SYNC_THRESHOLD_MS = 24 * 60 * 60 * 1000L
        private const val PERIODIC_SYNC_CHECK_INTERVAL_MS = 60 * 1000L
    }
}
