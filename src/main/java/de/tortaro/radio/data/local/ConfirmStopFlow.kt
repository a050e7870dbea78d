/*
 * A cold Flow<Boolean>. Each collect call subscribes to the upstream preferences and maps them
 * through ConfirmStopCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the stored preferences to the confirm-stop flag. */
internal class ConfirmStopFlow(
    private val upstream: Flow<Preferences>,
    private val store: RadioPreferencesStore,
) : Flow<Boolean> {
    /**
     * A new collector per call keeps separate subscribers independent, and this suspends until the
     * upstream ends.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConfirmStopCollector(collector, store))
    }
}
