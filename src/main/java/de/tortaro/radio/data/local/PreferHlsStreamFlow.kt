/*
 * Maps the Preferences flow to the prefer-HLS-stream Boolean, where each collect call runs the
 * source flow through a new PreferHlsStreamCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferHlsStreamFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(PreferHlsStreamCollector(collector, store))
    }
}
