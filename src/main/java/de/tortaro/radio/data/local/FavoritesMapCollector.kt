/*
 * Decodes the favorites entry of each preferences snapshot into a station list and emits it
 * downstream.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences

import de.tortaro.radio.domain.model.RadioStation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps raw preferences into decoded favorites lists.
 */
internal class FavoritesMapCollector(
    private val collector: FlowCollector<List<RadioStation>>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Whatever safeGet returns, including for a missing entry, goes unchanged to
        // decodeStationList.
        collector.emit(store.decodeStationList(store.safeGet(value, store.favoritesKey)))
    }
}
