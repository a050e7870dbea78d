package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AdminPinEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {
    /**
     * Emits only the enabled flag from the admin pin settings read from each snapshot.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            store.readAdminPinSettings(value).enabled
        )
    }
}
