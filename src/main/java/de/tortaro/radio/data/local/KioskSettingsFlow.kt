/*
 * A cold Flow<KioskSettings> that reads nothing until collected. Each collect call subscribes to
 * the upstream preferences and routes every snapshot through KioskSettingsCollector.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.KioskSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the stored preferences to the kiosk settings. */
internal class KioskSettingsFlow(
    private val upstream: Flow<Preferences>,
    private val store: RadioPreferencesStore,
) : Flow<KioskSettings> {
    /**
     * One new collector per subscriber, and this suspends until the upstream finishes or is
     * cancelled.
     */
    override suspend fun collect(collector: FlowCollector<KioskSettings>) {
        upstream.collect(KioskSettingsCollector(collector, store))
    }
}
