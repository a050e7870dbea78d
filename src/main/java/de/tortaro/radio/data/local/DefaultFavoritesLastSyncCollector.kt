/*
 * Turns each preferences snapshot into the stored default-favorites last-sync value and emits it
 * downstream, one value per snapshot.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.FlowCollector

internal class DefaultFavoritesLastSyncCollector(
    private val collector: FlowCollector<Long>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // If safeGet yields null, 0L is sent instead, so downstream never sees null.
        val lastSync = store.safeGet(value, store.defaultFavoritesLastSyncKey) ?: 0L
        collector.emit(lastSync)
    }
}
