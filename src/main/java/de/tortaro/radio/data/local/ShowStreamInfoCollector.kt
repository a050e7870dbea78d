package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowStreamInfoCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unlike auto-play, a null from safeGet defaults to true, so stream info shows until
        // disabled.
        collector.emit(
            value = store.safeGet(value as Preferences, store.showStreamInfoKey) ?: true
        )
    }
}
