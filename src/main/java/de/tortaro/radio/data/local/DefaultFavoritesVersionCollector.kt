/*
 * Reads the default-favorites version from each preferences snapshot and emits it as an Int, one
 * value per snapshot.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.FlowCollector

internal class DefaultFavoritesVersionCollector(
    private val collector: FlowCollector<Int>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // If safeGet yields null, 0 is sent instead, so downstream never sees null.
        val version = store.safeGet(value, store.defaultFavoritesVersionKey) ?: 0
        collector.emit(version)
    }
}
