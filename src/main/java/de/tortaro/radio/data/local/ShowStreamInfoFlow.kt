/*
 * Provides the show-stream-info flag as a cold Boolean flow built on a preferences flow and
 * ShowStreamInfoCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowStreamInfoFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // No work happens until collect is called, and each call creates a new collector bound to
        // that downstream.
        flow.collect(
            ShowStreamInfoCollector(
                collector = collector,
                store = store
            )
        )
    }
}
