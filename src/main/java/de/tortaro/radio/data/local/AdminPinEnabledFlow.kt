/*
 * Exposes the admin pin enabled flag as a cold Boolean flow derived from a preferences flow.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdminPinEnabledFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new upstream collection with a fresh AdminPinEnabledCollector
        // bound to that downstream.
        flow.collect(
            AdminPinEnabledCollector(
                collector = collector,
                store = store
            )
        )
    }
}
