package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AdminPinEnabledCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<T> {
    /**
     * Unchecked cast: value must be Preferences at runtime, or this throws before emitting.
     */
    override suspend fun emit(value: T) {
        collector.emit(
            store.readAdminPinSettings(value as Preferences).enabled
        )
    }
}
