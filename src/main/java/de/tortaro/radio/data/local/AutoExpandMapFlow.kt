/*
 * Adapts a preferences flow into a Boolean flow, with AutoExpandMapCollector doing the
 * per-snapshot mapping.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow adapter for automatic-expand settings.
 */
internal class AutoExpandMapFlow(
    private val source: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh collection of source, and nothing is cached here.
        source.collect(AutoExpandMapCollector(collector, store))
    }
}
