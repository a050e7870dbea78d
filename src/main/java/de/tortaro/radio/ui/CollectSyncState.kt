/*
 * Collects the sync manager's sync states into the shared SyncStateCollector object.
 */
package de.tortaro.radio.ui

import de.tortaro.radio.data.sync.StationSyncManager

internal suspend fun collectSyncState(syncManager: StationSyncManager) {
    syncManager.syncState.collect(SyncStateCollector)
}
