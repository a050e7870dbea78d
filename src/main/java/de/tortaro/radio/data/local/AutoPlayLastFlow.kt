/*
 * Derives a cold Boolean flow of the auto-play-last setting from a preferences flow by routing
 * every snapshot through AutoPlayLastCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayLastFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // This call suspends until the upstream flow completes or throws.
        flow.collect(
            AutoPlayLastCollector(
                collector = collector,
                store = store
            )
        )
    }
}
