/*
 * Adapts a preferences flow into a ReconnectSettings flow, with ReconnectSettingsMapCollector
 * converting every snapshot for the downstream collector.
 */
package de.tortaro.radio.data.local

import de.tortaro.radio.domain.model.ReconnectSettings

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow adapter for reconnect settings.
 */
internal class ReconnectSettingsMapFlow(
    private val source: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<ReconnectSettings> {
    override suspend fun collect(collector: FlowCollector<ReconnectSettings>) {
        // Each collect starts its own collection of source, so each collector receives every
        // snapshot.
        source.collect(ReconnectSettingsMapCollector(collector, store))
    }
}
