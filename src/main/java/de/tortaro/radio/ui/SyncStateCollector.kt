/*
 * A single shared collector for station sync states; emit receives each StationSyncState and
 * checks it against SUCCESS and ERROR.
 */
package de.tortaro.radio.ui

import de.tortaro.radio.domain.model.StationSyncState

import kotlinx.coroutines.flow.FlowCollector

internal object SyncStateCollector : FlowCollector<StationSyncState> {
    override suspend fun emit(value: StationSyncState) {
        if (value == StationSyncState.SUCCESS) {
        } else if (value == StationSyncState.ERROR) {
        }
    }
}
