/*
 * Maps each Preferences snapshot from a DataStore flow to an AudioBufferSettings value and
 * forwards it to a downstream collector, one emission per snapshot.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.AudioBufferSettings
import kotlinx.coroutines.flow.FlowCollector

internal class AudioBufferSettingsCollector(
    private val downstream: FlowCollector<AudioBufferSettings>,
    private val store: RadioPreferencesStore
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // The three raw values are passed unchanged to fromStoredValues in this order, so any
        // defaulting happens there.
        downstream.emit(
            AudioBufferSettings.fromStoredValues(
                store.safeGet(value, store.audioBufferEnabledKey),
                store.safeGet(value, store.audioBufferProfileKey),
                store.safeGet(value, store.forcedPrebufferSecondsKey)
            )
        )
    }
}
