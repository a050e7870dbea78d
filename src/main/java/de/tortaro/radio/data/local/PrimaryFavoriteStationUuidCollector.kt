/*
 * Forwards the primary favorite station UUID from each preferences snapshot, emitting null
 * whenever no usable UUID is stored.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.FlowCollector

internal class PrimaryFavoriteStationUuidCollector(
    private val collector: FlowCollector<String?>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    /**
     * A value such as "  " and a null from safeGet both reach the collector as null, while any
     * other string passes through unchanged.
     */
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // A blank stored UUID counts as no primary favorite.
        collector.emit(store.safeGet(value, store.primaryFavoriteStationUuidKey)?.takeIf(String::isNotBlank))
    }
}
