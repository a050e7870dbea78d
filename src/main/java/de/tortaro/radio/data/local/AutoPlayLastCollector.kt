package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayLastCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null from safeGet means auto-play is off; a non-Preferences value fails the cast.
        collector.emit(
            value = store.safeGet(value as Preferences, store.autoPlayLastKey) ?: false
        )
    }
}
