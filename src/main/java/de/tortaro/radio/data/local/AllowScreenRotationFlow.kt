/*
 * A cold Flow<Boolean> that reads nothing until collected. Each collect call subscribes to the
 * upstream preferences and routes every snapshot through AllowScreenRotationCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the stored preferences to the allow-screen-rotation flag. */
internal class AllowScreenRotationFlow(
    private val upstream: Flow<Preferences>,
    private val store: RadioPreferencesStore,
) : Flow<Boolean> {
    /**
     * A fresh collector wraps each caller, so concurrent collectors share no state, and this
     * suspends until the upstream finishes or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AllowScreenRotationCollector(collector, store))
    }
}
