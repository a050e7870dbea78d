package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdminPinFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<String?> {
    /**
     * Each collect starts a fresh upstream collection; every preferences snapshot passes through
     * AdminPinCollector, so repeated values are re-emitted.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(
            AdminPinCollector(
                collector = collector,
                store = store
            )
        )
    }
}
