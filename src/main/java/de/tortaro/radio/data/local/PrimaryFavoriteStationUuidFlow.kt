/*
 * Exposes the primary favorite station UUID as a nullable Flow<String?> by running the source
 * preferences flow through PrimaryFavoriteStationUuidCollector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PrimaryFavoriteStationUuidFlow(
    private val flow: Flow<androidx.datastore.preferences.core.Preferences>,
    private val store: RadioPreferencesStore
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call starts its own collection of the source flow, with a fresh adapter
        // around that caller's collector.
        flow.collect(PrimaryFavoriteStationUuidCollector(collector, store))
    }
}
