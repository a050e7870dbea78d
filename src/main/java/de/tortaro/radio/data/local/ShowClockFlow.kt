/*
 * Wraps a preferences flow as a cold Boolean flow of the show-clock flag, leaving the per-snapshot
 * mapping to ShowClockCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowClockFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Errors from the upstream flow or from the downstream collector propagate out of this
        // call.
        flow.collect(
            ShowClockCollector(
                collector = collector,
                store = store
            )
        )
    }
}
