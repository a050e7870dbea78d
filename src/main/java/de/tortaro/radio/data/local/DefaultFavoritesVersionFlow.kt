/*
 * Exposes the default-favorites version as a Flow<Int> by running the source preferences flow
 * through DefaultFavoritesVersionCollector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultFavoritesVersionFlow(
    private val flow: Flow<androidx.datastore.preferences.core.Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call starts its own collection of the source flow, with a fresh adapter
        // around that caller's collector.
        flow.collect(DefaultFavoritesVersionCollector(collector, store))
    }
}
