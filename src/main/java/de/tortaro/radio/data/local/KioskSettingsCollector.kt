/*
 * Combines five Boolean preferences from one snapshot into a single KioskSettings value for the
 * wrapped collector, emitting once per snapshot.
 */
package de.tortaro.radio.data.local

import androidx.datastore.preferences.core.Preferences
import de.tortaro.radio.domain.model.KioskSettings
import kotlinx.coroutines.flow.FlowCollector

/** Emits the kiosk settings; every unset flag defaults to true. */
internal class KioskSettingsCollector(
    private val collector: FlowCollector<KioskSettings>,
    private val store: RadioPreferencesStore,
) : FlowCollector<Preferences> {
    /**
     * All five lookups read the same snapshot, so the fields always agree with one another. A null
     * lookup becomes true for every field. For example, a snapshot holding only a stored false for
     * hideSystemBars yields true for all fields except that one. The keepScreenOn field reads the
     * same key as KeepScreenOnCollector.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            KioskSettings(
                fullscreenEnabled = store.safeGet(value, store.fullscreenEnabledKey) ?: true,
                hideSystemBars = store.safeGet(value, store.hideSystemBarsKey) ?: true,
                blockBackButton = store.safeGet(value, store.blockBackButtonKey) ?: true,
                requirePinToExit = store.safeGet(value, store.requirePinToExitKey) ?: true,
                keepScreenOn = store.safeGet(value, store.keepScreenOnKey) ?: true,
            ),
        )
    }
}
