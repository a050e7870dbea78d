/*
 * A cold Flow<Boolean> that reads nothing until collected. Each collect call subscribes to the
 * upstream preferences and maps them through CacheMigratedCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the stored preferences to the cache-migrated flag. */
internal class CacheMigratedFlow(
    private val upstream: Flow<Preferences>,
    private val store: RadioPreferencesStore,
) : Flow<Boolean> {
    /**
     * Every collect builds its own collector around the caller and suspends for as long as the
     * upstream keeps emitting.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CacheMigratedCollector(collector, store))
    }
}
