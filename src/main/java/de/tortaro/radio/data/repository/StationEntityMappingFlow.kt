/*
 * Presents a cached-entity flow as a station flow: each collect subscribes to the source again and
 * sends its lists through StationEntityMappingCollector for conversion.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.data.local.db.CachedStationEntity
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class StationEntityMappingFlow(
    private val source: Flow<List<CachedStationEntity>>
) : Flow<List<RadioStation>> {
    override suspend fun collect(collector: FlowCollector<List<RadioStation>>) {
        source.collect(StationEntityMappingCollector(collector))
    }
}
