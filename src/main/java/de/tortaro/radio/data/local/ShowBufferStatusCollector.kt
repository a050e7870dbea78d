package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowBufferStatusCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null from safeGet defaults to true, so buffer status shows until it is disabled.
        collector.emit(
            value = store.safeGet(value as Preferences, store.showBufferStatusKey) ?: true
        )
    }
}
