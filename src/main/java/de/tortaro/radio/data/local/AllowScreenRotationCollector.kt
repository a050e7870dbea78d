/*
 * Turns each Preferences snapshot into one Boolean for the wrapped collector, with true used when
 * the lookup yields null.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the allow-screen-rotation flag, defaulting to true when unset. */
internal class AllowScreenRotationCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore,
) : FlowCollector<Preferences> {
    /**
     * Each snapshot in gives exactly one emission out, and repeated equal values are passed on
     * without filtering.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(store.safeGet(value, store.allowScreenRotationKey) ?: true)
    }
}
