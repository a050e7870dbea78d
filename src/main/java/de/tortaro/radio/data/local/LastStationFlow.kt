/*
 * Exposes the stored last station as a Flow, where each collect call wraps the downstream
 * collector in a LastStationCollector and collects the Preferences flow with it.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastStationFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<RadioStation?> {

    override suspend fun collect(collector: FlowCollector<RadioStation?>) {
        flow.collect(LastStationCollector(collector, store))
    }
}
