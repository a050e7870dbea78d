/*
 * Exposes the start orientation as a Flow<StartOrientation> by running the source preferences flow
 * through StartOrientationCollector.
 */
package de.tortaro.radio.data.local

import de.tortaro.radio.domain.model.StartOrientation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StartOrientationFlow(
    private val flow: Flow<androidx.datastore.preferences.core.Preferences>,
    private val store: RadioPreferencesStore
) : Flow<StartOrientation> {
    override suspend fun collect(collector: FlowCollector<StartOrientation>) {
        // Each collect call starts its own collection of the source flow, with a fresh adapter
        // around that caller's collector.
        flow.collect(StartOrientationCollector(collector, store))
    }
}
