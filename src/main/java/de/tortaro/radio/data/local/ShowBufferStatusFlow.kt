/*
 * Provides the show-buffer-status flag as a cold Boolean flow, passing every upstream preferences
 * snapshot through ShowBufferStatusCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowBufferStatusFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts its own upstream collection, and repeated values are not
        // filtered.
        flow.collect(
            ShowBufferStatusCollector(
                collector = collector,
                store = store
            )
        )
    }
}
