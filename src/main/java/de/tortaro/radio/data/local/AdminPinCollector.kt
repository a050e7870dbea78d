/*
 * Maps each preferences snapshot to the pin field of the store's admin PIN settings and forwards
 * that string to the wrapped collector.
 */
package de.tortaro.radio.data.local

import kotlinx.coroutines.flow.FlowCollector

internal class AdminPinCollector(
    private val collector: FlowCollector<String>,
    private val store: RadioPreferencesStore
) : FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        collector.emit(store.readAdminPinSettings(value).pin)
    }
}
