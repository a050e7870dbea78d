/*
 * Parses a JSON text into a manifest holding list metadata, a flag for replacing existing
 * favorites, an optional primary station UUID and the parsed stations. fromJson trims and filters
 * the station entries, and stationNames is recomputed from that list on each access.
 */
package de.tortaro.radio.data.defaults

import org.json.JSONException
import org.json.JSONObject

data class DefaultFavoritesManifest(
    val listName: String,
    val version: Int,
    val updatedAt: String,
    val replaceExistingFavorites: Boolean,
    val stations: List<DefaultFavoriteStation>,
    val primaryStationUuid: String?,
) {
    val stationNames: List<String>
        get() = stations.map(DefaultFavoriteStation::name)

    companion object {
        fun fromJson(json: String): DefaultFavoritesManifest {
            val root = JSONObject(json)
            // A missing or non-array stations key throws JSONException, and malformed JSON already
            // throws from the JSONObject constructor.
            val stations = root.optJSONArray("stations") ?: throw JSONException("Missing stations.")
            // Entries that are not objects or have a blank name are skipped.
            val parsedStations = buildList {
                for (index in 0 until stations.length()) {
                    val station = stations.optJSONObject(index) ?: continue
                    val name = station.optString("name").trim()
                    if (name.isBlank()) {
                        continue
                    }
                    // A blank or absent stationUuid becomes null rather than an empty string.
                    add(
                        DefaultFavoriteStation(
                            name = name,
                            stationUuid = station.optString("stationUuid").trim().takeIf(String::isNotBlank),
                        )
                    )
                }
            }
            // Missing metadata falls back to empty strings and version 0, while
            // replaceExistingFavorites defaults to true.
            return DefaultFavoritesManifest(
                listName = root.optString("listName", ""),
                version = root.optInt("version", 0),
                updatedAt = root.optString("updatedAt", ""),
                replaceExistingFavorites = root.optBoolean("replaceExistingFavorites", true),
                stations = parsedStations,
                primaryStationUuid = root.optString("primaryStationUuid").trim().takeIf(String::isNotBlank),
            )
        }
    }
}
