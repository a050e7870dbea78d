/*
 * Passes each cached-entity list downstream as stations, converting entries through toRadioStation
 * and dropping any that convert to null.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.data.local.db.CachedStationEntity
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.FlowCollector

internal class StationEntityMappingCollector(
    private val collector: FlowCollector<List<RadioStation>>
) : FlowCollector<List<CachedStationEntity>> {
    override suspend fun emit(value: List<CachedStationEntity>) {
        // Suspends until the downstream collector has handled the list.
        collector.emit(value.mapNotNull { it.toRadioStation() })
    }
}
