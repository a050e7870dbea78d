/*
 * Collects the sync manager's status messages, showing each one as a short toast through
 * StatusMessageCollector.
 */
package de.tortaro.radio.ui

import de.tortaro.radio.data.sync.StationSyncManager

internal suspend fun collectStatusMessages(
    syncManager: StationSyncManager,
    activity: MainActivity,
) {
    syncManager.statusMessage.collect(StatusMessageCollector(activity))
}
