/*
 * Turns each Preferences snapshot into one Boolean for the wrapped collector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the cache-migrated flag, defaulting to false when unset. */
internal class CacheMigratedCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore,
) : FlowCollector<Preferences> {
    /**
     * Unlike the other flags here, a null lookup falls back to false, so downstream cannot tell it
     * apart from a stored false.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(store.safeGet(value, store.cacheMigratedKey) ?: false)
    }
}
