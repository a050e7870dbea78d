/*
 * Converts the start-orientation entry of each preferences snapshot into a StartOrientation
 * through the store's decoder and emits the result downstream.
 */
package de.tortaro.radio.data.local

import de.tortaro.radio.domain.model.StartOrientation

import kotlinx.coroutines.flow.FlowCollector

internal class StartOrientationCollector(
    private val collector: FlowCollector<StartOrientation>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        // The raw value goes to decodeStartOrientation without a default, so the decoder decides
        // what a null from safeGet becomes.
        collector.emit(store.decodeStartOrientation(store.safeGet(value, store.startOrientationKey)))
    }
}
