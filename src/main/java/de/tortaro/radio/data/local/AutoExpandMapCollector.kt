/*
 * Turns each preferences snapshot into the player-panel auto-expand flag and passes it downstream.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps raw preferences to the automatic player-panel expansion setting.
 */
internal class AutoExpandMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When safeGet yields null, the flag defaults to true.
        collector.emit(store.safeGet(value, store.autoExpandPlayerPanelKey) ?: true)
    }
}
