/*
 * Adapts a preferences flow into a flow of favorite station lists by wrapping each downstream
 * collector in FavoritesMapCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences

import de.tortaro.radio.domain.model.RadioStation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow adapter for decoded station list values.
 */
internal class FavoritesMapFlow(
    private val source: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<List<RadioStation>> {
    override suspend fun collect(collector: FlowCollector<List<RadioStation>>) {
        // Each collect subscribes to source again, so decoding runs separately for each collector.
        source.collect(FavoritesMapCollector(collector, store))
    }
}
