/*
 * Adapts a Preferences flow into a Flow of AudioBufferSettings, where each collect call subscribes
 * to the source with a new AudioBufferSettingsCollector that maps every snapshot.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.AudioBufferSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AudioBufferSettingsFlow(
    private val flow: Flow<Preferences>,
    private val store: RadioPreferencesStore
) : Flow<AudioBufferSettings> {

    override suspend fun collect(collector: FlowCollector<AudioBufferSettings>) {
        flow.collect(AudioBufferSettingsCollector(collector, store))
    }
}
