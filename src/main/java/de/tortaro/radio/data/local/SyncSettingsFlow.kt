/*
 * Provides SyncSettings as a Flow, where each collect call runs the Preferences flow through a new
 * SyncSettingsCollector, so every subscriber gets its own mapping.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.SyncSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SyncSettingsFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<SyncSettings> {

    override suspend fun collect(collector: FlowCollector<SyncSettings>) {
        flow.collect(SyncSettingsCollector(collector, store))
    }
}
