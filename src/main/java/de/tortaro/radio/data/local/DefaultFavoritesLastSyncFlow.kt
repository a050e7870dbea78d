/*
 * Exposes the default-favorites last-sync value as a Flow<Long> by running the source preferences
 * flow through DefaultFavoritesLastSyncCollector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultFavoritesLastSyncFlow(
    private val flow: Flow<androidx.datastore.preferences.core.Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect call starts its own collection of the source flow, with a fresh adapter
        // around that caller's collector.
        flow.collect(DefaultFavoritesLastSyncCollector(collector, store))
    }
}
