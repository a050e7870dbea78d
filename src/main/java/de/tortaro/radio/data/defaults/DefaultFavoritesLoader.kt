/*
 * Builds the initial favorites list from a manifest of station names. The manifest comes from a
 * remote JSON file, or from a bundled copy when that fetch fails. Each manifest entry is resolved
 * through radioBrowserApi, by its stationUuid when one is given and otherwise by the best-scoring
 * name search hit. The results are mapped to favorite entities and deduplicated. A resolution rate
 * below the threshold rejects the whole load.
 */
package de.tortaro.radio.data.defaults

import android.net.Uri
import de.tortaro.radio.data.api.RadioBrowserApi
import de.tortaro.radio.data.api.dto.StationDto
import de.tortaro.radio.data.local.db.CachedStationEntity
import de.tortaro.radio.data.local.db.StationEntityMapper
import java.text.Normalizer
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Holds no mutable state between calls, so each load() starts over with a fresh fetch.
 */
class DefaultFavoritesLoader(
    private val radioBrowserApi: RadioBrowserApi,
    private val client: OkHttpClient = OkHttpClient()
) {

    private data class ManifestFetchResult(
        val manifest: DefaultFavoritesManifest,
        val usedFallback: Boolean
    )

    /**
     * Throws InvalidDefaultFavoritesException on a rejected manifest or too few matches. Names
     * that could not be resolved are reported instead of failing the load.
     */
    suspend fun load(): DefaultFavoritesLoadResult {
        val fetchResult = fetchManifest()
        val manifest = fetchResult.manifest

        /**
         * These checks also apply to the bundled fallback, so that fallback must keep a positive
         * version and replaceExistingFavorites set to true.
         */
        if (manifest.version <= 0 || manifest.stationNames.isEmpty() || !manifest.replaceExistingFavorites) {
            throw InvalidDefaultFavoritesException("Invalid default favorites manifest.")
        }

        val resolvedStations = mutableListOf<CachedStationEntity>()
        val missingNames = mutableListOf<String>()
        /**
         * One timestamp is shared by every entity, so all favorites from this load carry the same
         * localUpdatedAt.
         */
        val syncedAt = System.currentTimeMillis()

        /**
         * Entries with a uuid and entries without one never share a key. A named entry and a uuid
         * entry for the same station survive this step, and are merged later by stationUuid.
         */
        val uniqueManifestStations = manifest.stations.distinctBy { station ->
            station.stationUuid ?: normalizedSearchText(station.name)
        }

        uniqueManifestStations.forEach { station ->
            val resolved = resolveStation(station)
            if (resolved == null) {
                missingNames += station.name
            } else {
                val entity = StationEntityMapper.fromDto(
                    dto = resolved,
                    isFavorite = true,
                    localUpdatedAt = syncedAt
                ).copy(name = station.name)
                resolvedStations += entity
            }
        }

        /**
         * Different names can resolve to the same station, and distinctBy keeps the first. This
         * check divides by the raw manifest count, duplicates included. With 10 entries, 8 unique
         * matches pass (800 >= 800) and 7 fail.
         */
        val deduplicatedStations = resolvedStations.distinctBy { station -> station.stationUuid }
        if (!hasSufficientResolution(deduplicatedStations.size, manifest.stations.size)) {
            throw InvalidDefaultFavoritesException("Too few default favorites could be resolved.")
        }

        /**
         * The primary uuid survives only if that station was resolved; otherwise the result
         * carries null.
         */
        val primaryStationUuid = manifest.primaryStationUuid
            ?.let { wantedUuid ->
                deduplicatedStations.firstOrNull { station -> station.stationUuid == wantedUuid }?.stationUuid
            }

        return DefaultFavoritesLoadResult(
            manifest = manifest,
            favorites = deduplicatedStations,
            missingStationNames = missingNames,
            usedFallback = fetchResult.usedFallback,
            primaryFavoriteStationUuid = primaryStationUuid
        )
    }

    // Any failure while loading the remote manifest falls back to the bundled list.
    private fun fetchManifest(): ManifestFetchResult {
        return try {
            val request = Request.Builder().url(DEFAULT_FAVORITES_URL).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("Default favorites request failed.")
                val body = response.body?.string().orEmpty()
                if (body.isBlank()) error("Default favorites response is empty.")
                ManifestFetchResult(DefaultFavoritesManifest.fromJson(body), usedFallback = false)
            }
        } catch (_: Exception) {
            val fallback = DefaultFavoritesManifest.fromJson(LOCAL_FALLBACK_JSON)
            ManifestFetchResult(fallback, usedFallback = true)
        }
    }

    private suspend fun resolveStation(station: DefaultFavoriteStation): StationDto? {
        // Once a uuid is given, the method returns here even on a miss, so name search is never
        // tried for that entry.
        station.stationUuid?.let { uuid ->
            return radioBrowserApi.getByUuid(uuid).firstOrNull { dto ->
                dto.stationUuid == uuid && dto.resolvedStreamUrl() != null
            }
        }

        val query = station.name
        // Broken stations are not hidden by the API. The local filter below drops only those
        // entries without a uuid or a resolvable stream URL.
        val candidates = radioBrowserApi.searchByName(
            name = query,
            limit = 25,
            hideBroken = false,
            order = "clickcount",
            reverse = true
        ).filter { dto ->
            dto.stationUuid.isNotBlank() && dto.resolvedStreamUrl() != null
        }

        // Returns null when no candidate is left. On equal scores, maxByOrNull keeps the earliest
        // candidate in the returned order.
        return candidates.maxByOrNull { dto -> matchScore(dto, query) }
    }

    private fun matchScore(dto: StationDto, expectedName: String): Int {
        val expected = normalizedSearchText(expectedName)
        val actual = normalizedSearchText(dto.name)
        var score = 0

        // An exact match also satisfies the contains check, so it scores 1,350.
        if (actual == expected) score += 1_000
        if (actual.contains(expected) || expected.contains(actual)) score += 350
        if (dto.countryCode.equals("DE", ignoreCase = true)) score += 250
        if (normalizedSearchText(dto.language.orEmpty()).let { it.contains("german") || it.contains("deutsch") }) {
            score += 160
        }
        if (dto.lastcheckok == 1) score += 180
        // Popularity is capped. For example, 5,000 clicks add 250, and anything from 10,000 up
        // adds 500; 1,000 or more votes add 200.
        score += (dto.clickcount ?: 0).coerceAtMost(10_000) / 20
        score += (dto.votes ?: 0).coerceAtMost(1_000) / 5
        return score
    }

    private fun normalizedSearchText(value: String): String {
        // For example, "RADIO SALÜ" becomes "radio salu", because NFD splits the accent off and
        // the mark is stripped. Any run of other characters collapses to one space.
        return Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace("\\p{Mn}+".toRegex(), "")
            .lowercase(Locale.GERMANY)
            .replace("&", "und")
            .replace("[^a-z0-9]+".toRegex(), " ")
            .trim()
    }

    companion object {
        const val DEFAULT_FAVORITES_URL =
            "https://apps.radio-defaults.example/Treckstube_Radio/default_favorites.json"

        /**
         * A URL that fails to parse yields false rather than throwing.
         */
        fun isAllowedDefaultFavoritesUrl(url: String): Boolean {
            val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
            return uri.scheme == "https" &&
                uri.host == "apps.radio-defaults.example" &&
                uri.path == "/Treckstube_Radio/default_favorites.json"
        }

        private const val MIN_RESOLVED_PERCENT = 80

        internal fun hasSufficientResolution(resolvedCount: Int, requestedCount: Int): Boolean {
            // Integer math avoids rounding. A requested count of zero always fails.
            return requestedCount > 0 && resolvedCount * 100 >= requestedCount * MIN_RESOLVED_PERCENT
        }

        /**
         * If this text ever fails to parse, the exception leaves load(), because the fallback
         * parse sits outside the try. Only the last entry carries a uuid, and it matches
         * primaryStationUuid.
         */
        private const val LOCAL_FALLBACK_JSON = """
            {
              "listName": "Tortaro Standardfavoriten",
              "version": 3,
              "updatedAt": "2026-07-13",
              "replaceExistingFavorites": true,
              "primaryStationUuid": "5d9fc3b3-4d46-48ba-83c7-aca1569b1efe",
              "stations": [
                { "name": "SR 3 Saarlandwelle" },
                { "name": "SR 1 Europawelle" },
                { "name": "RADIO SALÜ" },
                { "name": "Classic Rock Radio" },
                { "name": "UNSERDING" },
                { "name": "SR kultur" },
                { "name": "Antenne Saar" },
                { "name": "SWR1 Rheinland-Pfalz" },
                { "name": "SWR3" },
                { "name": "SWR4 Rheinland-Pfalz", "stationUuid": "5d9fc3b3-4d46-48ba-83c7-aca1569b1efe" }
              ]
            }
        """
    }
}
