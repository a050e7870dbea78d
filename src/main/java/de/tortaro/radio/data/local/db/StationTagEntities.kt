package de.tortaro.radio.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Zuordnung Station → Tag, gelesen von der lokalen Suche (`CachedStationDao.searchLocal`).
 */
@Entity(tableName = "station_tag_cross", primaryKeys = ["stationuuid", "tag"])
data class StationTagCrossEntity(
    val stationchangeuuid: String?,
    val stationuuid: String,
    val tag: String,
)

/**
 * Bekannte Tags der lokalen Suche.
 */
@Entity(tableName = "cached_tags")
data class CachedTagEntity(
    @PrimaryKey
    val name: String,
)
