/*
 * Builds a ReconnectSettings value from the stored maximum reconnect attempts in each preferences
 * snapshot and emits it.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences

import de.tortaro.radio.domain.model.ReconnectSettings

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps raw preferences into reconnect settings.
 */
internal class ReconnectSettingsMapCollector(
    private val collector: FlowCollector<ReconnectSettings>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The raw stored count, including an absent one, is left to
        // ReconnectSettings.fromStoredMaxAttempts to interpret.
        collector.emit(
            ReconnectSettings.fromStoredMaxAttempts(store.safeGet(value, store.reconnectMaxAttemptsKey))
        )
    }
}
