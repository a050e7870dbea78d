/*
 * Gives the app one entry point for station data and settings. Favorites and search results live
 * in a local station table reached through dao, settings live in the preferences store, and remote
 * station data comes from the browser API. A search reads the local table first and reports those
 * hits through a callback. It then queries the API, upserts the remote rows while keeping each
 * row's favorite flag and sort order, and returns a merged, ranked list. Favorite sync fetches
 * stations one at a time with a fixed pause, and loading defaults replaces the whole favorite set,
 * restoring the old set if saving the new state fails.
 */
package de.tortaro.radio.data.repository

import android.content.Context
import de.tortaro.radio.data.api.RadioBrowserClient
import de.tortaro.radio.data.defaults.DefaultFavoritesLoadResult
import de.tortaro.radio.data.defaults.DefaultFavoritesLoader
import de.tortaro.radio.data.local.RadioPreferencesStore
import de.tortaro.radio.data.local.db.CachedStationEntity
import de.tortaro.radio.data.local.db.RadioDatabase
import de.tortaro.radio.data.local.db.StationEntityMapper
import de.tortaro.radio.data.sync.NetworkUtils
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.ReconnectSettings
import de.tortaro.radio.domain.model.StartOrientation
import de.tortaro.radio.domain.model.SyncSettings
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Has no mutable fields of its own; every result is read from dao, store or api at the time of the
 * call.
 */
class RadioRepository(context: Context) {
    /**
     * Only the application context is kept, so the repository never holds on to the caller's
     * context, for example an activity.
     */
    private val appContext = context.applicationContext
    private val api = RadioBrowserClient.api
    private val defaultFavoritesLoader = DefaultFavoritesLoader(api)
    private val store = RadioPreferencesStore(appContext)
    /**
     * Internal rather than private, so other code in the same module can reach the station table
     * directly.
     */
    internal val dao = RadioDatabase.getInstance(appContext).cachedStationDao()

    /**
     * Rows whose conversion to RadioStation yields null are dropped, so this list can be shorter
     * than the number of favorite rows.
     */
    val favorites: Flow<List<RadioStation>> = dao.observeFavorites().map { list ->
        list.mapNotNull { it.toRadioStation() }
    }
    /**
     * Emits the stored uuid only while that station is still among the favorites, and emits again
     * when either source changes. For example, a stored uuid "a" with favorites [b] gives null.
     * The stored value itself is left unchanged.
     */
    val primaryFavoriteStationUuid: Flow<String?> =
        combine(
            store.primaryFavoriteStationUuid,
            dao.observeFavorites()
        ) { primaryUuid, favorites ->
            primaryUuid?.takeIf { uuid -> favorites.any { it.stationUuid == uuid } }
        }
    /**
     * These flows and the ones below pass the store's values through unchanged.
     */
    val lastStation: Flow<RadioStation?> = store.lastStation
    val adminPin: Flow<String> = store.adminPin
    val adminPinEnabled: Flow<Boolean> = store.adminPinEnabled
    val autoPlayLastStation: Flow<Boolean> = store.autoPlayLastStation
    val showStreamInfo: Flow<Boolean> = store.showStreamInfo
    val showBufferStatus: Flow<Boolean> = store.showBufferStatus
    val showClock: Flow<Boolean> = store.showClock
    val use24HourClock: Flow<Boolean> = store.use24HourClock
    val reconnectSettings: Flow<ReconnectSettings> = store.reconnectSettings
    val autoExpandPlayerPanel: Flow<Boolean> = store.autoExpandPlayerPanel
    val confirmStop: Flow<Boolean> = store.confirmStop
    val allowScreenRotation: Flow<Boolean> = store.allowScreenRotation
    val keepScreenOn: Flow<Boolean> = store.keepScreenOn
    val kioskSettings: Flow<KioskSettings> = store.kioskSettings
    val syncSettings: Flow<SyncSettings> = store.syncSettings
    val autoCheckAppUpdates: Flow<Boolean> = store.autoCheckAppUpdates
    val audioBufferSettings: Flow<AudioBufferSettings> = store.audioBufferSettings
    val preferHlsStream: Flow<Boolean> = store.preferHlsStream
    val playerDiagnosticsEnabled: Flow<Boolean> = store.playerDiagnosticsEnabled
    val startOrientation: Flow<StartOrientation> = store.startOrientation
    val defaultFavoritesVersion: Flow<Int> = store.defaultFavoritesVersion
    val defaultFavoritesLastSyncTimestamp: Flow<Long> = store.defaultFavoritesLastSyncTimestamp

    suspend fun migrateSettingsIfNeeded() {
        store.migrateSettingsIfNeeded()
    }

    /**
     * The settings migration runs on every call. After the first successful migration, only the
     * repair step in ensureFavoriteSortOrder runs. The first migration copies the legacy favorites
     * into the table with sortOrder equal to their list position, so three legacy favorites get 0,
     * 1 and 2, all with the same timestamp.
     */
    suspend fun migrateCacheIfNeeded() {
        migrateSettingsIfNeeded()
        if (store.cacheMigrated.first()) {
            ensureFavoriteSortOrder()
            return
        }

        val legacyFavorites = store.legacyFavorites.first()
        if (legacyFavorites.isNotEmpty()) {
            val now = System.currentTimeMillis()
            val entities = legacyFavorites.mapIndexed { index, station ->
                StationEntityMapper.fromLegacyFavorite(
                    id = station.id,
                    name = station.name,
                    streamUrl = station.streamUrl,
                    faviconUrl = station.faviconUrl,
                    sortOrder = index,
                    localUpdatedAt = now
                )
            }
            dao.upsertAll(entities)
        }

        // The flag is set only after the upsert. If the upsert throws, the flag stays false and
        // the copy is tried again on the next call.
        store.setCacheMigrated(true)
        ensureFavoriteSortOrder()
    }

    /**
     * After trimming, queries shorter than two characters return an empty success without touching
     * the table or the API, and onLocalResults is not called. For example, " a " trims to "a",
     * which has length 1.
     */
    suspend fun searchStations(
        query: String,
        onLocalResults: (List<RadioStation>) -> Unit
    ): Result<List<RadioStation>> {
        val trimmedQuery = query.trim()
        if (trimmedQuery.length < 2) {
            return Result.success(emptyList())
        }

        // Read once, so the local query, the remote query and the merge all use the same
        // hideBroken value.
        val syncSettings = this.syncSettings.first()
        val localResults = sortSearchResults(
            dao.searchLocal(trimmedQuery, syncSettings.hideBrokenInSearch).mapNotNull { it.toRadioStation() },
            trimmedQuery
        )
        // Called before any network work, even with an empty list, so the caller can show local
        // hits while the API request runs.
        onLocalResults(localResults)

        if (!NetworkUtils.hasInternet(appContext)) {
            return Result.success(localResults)
        }

        return try {
            val remoteStations = api.searchByName(trimmedQuery, hideBroken = syncSettings.hideBrokenInSearch)
            val now = System.currentTimeMillis()
            // A row that already exists keeps its favorite flag and sort order. Its disturbed flag
            // survives only while the remote check still reports lastcheckok == 0. New rows get
            // Int.MAX_VALUE as their sort order.
            val entities = remoteStations.map { dto ->
                val existing = dao.getByUuid(dto.stationUuid)
                StationEntityMapper.fromDto(
                    dto,
                    isFavorite = existing?.isFavorite == true,
                    isDisturbed = existing?.isDisturbed == true && dto.lastcheckok == 0,
                    sortOrder = existing?.sortOrder ?: Int.MAX_VALUE,
                    localUpdatedAt = now
                )
            }
            if (entities.isNotEmpty()) {
                dao.upsertAll(entities)
            }
            Result.success(mergeSearchResults(localResults, entities, trimmedQuery, syncSettings.hideBrokenInSearch))
        } catch (error: CancellationException) {
            // A cancelled search stays cancelled; it is neither a result nor a failure.
            throw error
        } catch (error: Exception) {
            // When the API call fails, local hits are returned as a success. Only a search that
            // found nothing locally reports the error.
            if (localResults.isNotEmpty()) {
                Result.success(localResults)
            } else {
                Result.failure(error)
            }
        }
    }

    /**
     * The tag is the first comma-separated entry, trimmed, or null if blank, so "jazz, blues"
     * gives "jazz". The search name is the first word if it has at least three characters,
     * otherwise the whole name: "Radio Bob" gives "Radio", but "FM 4" stays "FM 4". The station
     * itself is removed from both local and remote results, and broken stations are always hidden.
     */
    suspend fun findSimilarStations(station: RadioStation): Result<List<RadioStation>> {
        val tag = station.tags
            ?.split(",")
            ?.firstOrNull()
            ?.trim()
            ?.takeIf(String::isNotBlank)
        val fallbackName = station.name.split(" ").firstOrNull()?.takeIf { it.length >= 3 } ?: station.name
        val local = sortSearchResults(
            dao.searchLocal(fallbackName, hideBroken = true, limit = 20)
                .filterNot { it.stationUuid == station.id }
                .mapNotNull { it.toRadioStation() },
            fallbackName
        )
        if (!NetworkUtils.hasInternet(appContext)) {
            return Result.success(local)
        }

        return try {
            val remote = api.searchByName(
                name = fallbackName,
                hideBroken = true,
                country = station.country,
                language = station.language,
                tag = tag
            )
            val now = System.currentTimeMillis()
            val entities = remote
                .filterNot { it.stationUuid == station.id }
                .map { dto ->
                    val existing = dao.getByUuid(dto.stationUuid)
                    // Unlike searchStations, no isDisturbed value is passed for existing rows
                    // here.
                    StationEntityMapper.fromDto(
                        dto,
                        isFavorite = existing?.isFavorite == true,
                        sortOrder = existing?.sortOrder ?: Int.MAX_VALUE,
                        localUpdatedAt = now
                    )
                }
            if (entities.isNotEmpty()) {
                dao.upsertAll(entities)
            }
            Result.success(mergeSearchResults(local, entities, fallbackName, hideBroken = true))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (local.isNotEmpty()) Result.success(local) else Result.failure(error)
        }
    }

    /**
     * Returns true when there are no favorites and false when offline. Otherwise favorites are
     * fetched one after another, with the delay before each request, so 10 favorites take at least
     * 3 seconds. The result is false only if at least one favorite failed and none succeeded.
     */
    suspend fun syncFavoriteStations(): Boolean {
        val favorites = dao.getFavorites()
        if (favorites.isEmpty()) return true
        if (!NetworkUtils.hasInternet(appContext)) return false

        val now = System.currentTimeMillis()
        var hasSuccessfulSync = false
        var hasFailure = false
        favorites.forEach { favorite ->
            try {
                // Space out requests to the station API.
                delay(FAVORITE_FETCH_DELAY_MS)
                // An empty API answer is not an exception. It is passed on as fetchFailed and
                // still counts as a successful sync.
                val remoteStation = api.getByUuid(favorite.stationUuid).firstOrNull()
                val updated = StationEntityMapper.mergeFavorite(
                    existing = favorite,
                    dto = remoteStation,
                    fetchFailed = remoteStation == null,
                    localUpdatedAt = now
                )
                dao.upsert(updated)
                // Keeps the stored last station in step with the freshly merged row.
                refreshLastStationIfNeeded(updated)
                hasSuccessfulSync = true
            } catch (error: CancellationException) {
                // A cancelled sync marks no favorite disturbed.
                throw error
            } catch (error: Exception) {
                // Marks the favorite disturbed when its fetch or upsert throws. The favorite flag
                // is kept.
                dao.upsert(
                    favorite.copy(
                        isFavorite = true,
                        isDisturbed = true,
                        localUpdatedAt = now
                    )
                )
                hasFailure = true
            }
        }

        return hasSuccessfulSync || !hasFailure
    }

    suspend fun addFavorite(station: RadioStation) {
        val existing = dao.getByUuid(station.id)
        // An existing favorite keeps its position, and anything else is appended after the highest
        // sort order. With no favorites the maximum is null, so the new one gets (-1) + 1 = 0.
        val sortOrder = if (existing?.isFavorite == true) {
            existing.sortOrder
        } else {
            (dao.getMaxFavoriteSortOrder() ?: -1) + 1
        }
        // Without a homepage URL the stream URL is stored instead.
        val fallbackUrl = station.streamUrl.takeIf { it.isNotBlank() } ?: ""
        // Falls back from url to streamUrl and then to an empty string. A blank urlResolved is
        // stored as null.
        val url = station.url.takeIf { it.isNotBlank() } ?: fallbackUrl
        val urlResolved = station.urlResolved?.takeIf { it.isNotBlank() }
        val entity = if (existing != null) {
            // The copy keeps every column not listed here from the existing row.
            existing.copy(
                name = station.name,
                url = url,
                urlResolved = urlResolved,
                favicon = station.faviconUrl,
                country = station.country,
                countryCode = station.countryCode,
                language = station.language,
                tags = station.tags,
                codec = station.codec,
                bitrate = station.bitrate,
                lastcheckok = station.lastcheckok,
                votes = station.votes,
                clickcount = station.clickcount,
                isFavorite = true,
                isDisturbed = station.isDisturbed,
                sortOrder = sortOrder,
                localUpdatedAt = System.currentTimeMillis()
            )
        } else {
            CachedStationEntity(
                station.id,
                station.name,
                url,
                urlResolved,
                station.faviconUrl,
                station.country,
                station.countryCode,
                station.language,
                station.tags,
                station.codec,
                station.bitrate,
                station.lastcheckok,
                null,
                null,
                station.votes,
                station.clickcount,
                true,
                station.isDisturbed,
                sortOrder,
                System.currentTimeMillis()
            )
        }
        dao.upsert(entity)
    }

    suspend fun removeFavorite(station: RadioStation) {
        // The flag is cleared first, so the delete that follows applies to this row.
        dao.clearFavoriteFlag(station.id)
        dao.deleteNonFavorite(station.id)
        if (store.primaryFavoriteStationUuid.first() == station.id) {
            store.savePrimaryFavoriteStationUuid(null)
        }
        // Renumbers the remaining favorites in the order getFavorites returns them, closing the
        // gap left by the removed station.
        saveFavoriteOrder(dao.getFavorites().map { it.stationUuid })
    }

    suspend fun saveFavoriteOrder(stationIds: List<String>) {
        // Duplicates are removed while keeping the first occurrence, so [a, b, a] becomes [a, b].
        val cleanIds = stationIds.distinct()
        dao.updateFavoriteOrder(cleanIds)
    }

    suspend fun setPrimaryFavorite(stationId: String?) {
        // An unknown id or a station that is not a favorite saves null, which clears the primary
        // favorite.
        val validStationId = stationId?.takeIf { id ->
            dao.getByUuid(id)?.isFavorite == true
        }
        store.savePrimaryFavoriteStationUuid(validStationId)
    }

    suspend fun isFavorite(stationId: String): Boolean {
        return dao.getByUuid(stationId)?.isFavorite == true
    }

    suspend fun getStationByUuid(uuid: String): RadioStation? {
        return dao.getByUuid(uuid)?.toRadioStation()
    }

    suspend fun saveLastStation(station: RadioStation) {
        store.saveLastStation(station)
    }

    suspend fun verifyAdminPin(pin: String): Boolean = store.verifyAdminPin(pin)

    suspend fun isAdminPinEnabled(): Boolean = store.isAdminPinEnabled()

    suspend fun saveAdminPin(pin: String) {
        store.saveAdminPin(pin)
    }

    suspend fun saveAdminPinEnabled(enabled: Boolean) {
        store.saveAdminPinEnabled(enabled)
    }

    suspend fun saveAutoPlayLastStation(enabled: Boolean) {
        store.saveAutoPlayLastStation(enabled)
    }

    suspend fun saveShowStreamInfo(enabled: Boolean) {
        store.saveShowStreamInfo(enabled)
    }

    suspend fun saveShowBufferStatus(enabled: Boolean) {
        store.saveShowBufferStatus(enabled)
    }

    suspend fun saveShowClock(enabled: Boolean) {
        store.saveShowClock(enabled)
    }

    suspend fun saveUse24HourClock(enabled: Boolean) {
        store.saveUse24HourClock(enabled)
    }

    suspend fun saveReconnectMaxAttempts(maxAttempts: Int) {
        store.saveReconnectMaxAttempts(maxAttempts)
    }

    suspend fun saveAutoExpandPlayerPanel(enabled: Boolean) {
        store.saveAutoExpandPlayerPanel(enabled)
    }

    suspend fun saveConfirmStop(enabled: Boolean) {
        store.saveConfirmStop(enabled)
    }

    suspend fun saveAllowScreenRotation(enabled: Boolean) {
        store.saveAllowScreenRotation(enabled)
    }

    suspend fun saveKeepScreenOn(enabled: Boolean) {
        store.saveKeepScreenOn(enabled)
    }

    suspend fun saveKioskSettings(settings: KioskSettings) {
        store.saveKioskSettings(settings)
    }

    suspend fun saveSyncSettings(settings: SyncSettings) {
        store.saveSyncSettings(settings)
    }

    suspend fun updateLastSyncTimestamp(timestamp: Long) {
        store.updateLastSyncTimestamp(timestamp)
    }

    suspend fun saveAutoCheckAppUpdates(enabled: Boolean) {
        store.saveAutoCheckAppUpdates(enabled)
    }

    suspend fun saveAudioBufferSettings(settings: AudioBufferSettings) {
        store.saveAudioBufferSettings(settings)
    }

    suspend fun savePreferHlsStream(enabled: Boolean) {
        store.savePreferHlsStream(enabled)
    }

    suspend fun savePlayerDiagnosticsEnabled(enabled: Boolean) {
        store.savePlayerDiagnosticsEnabled(enabled)
    }

    suspend fun saveStartOrientation(orientation: StartOrientation) {
        store.saveStartOrientation(orientation)
    }

    /**
     * An empty loaded list is returned unchanged and leaves the favorites untouched. Otherwise the
     * current favorites are captured before the replace, so they can be restored. The loaded
     * stations are then renumbered 0, 1, 2, … by their position.
     */
    suspend fun loadAndReplaceDefaultFavorites(): DefaultFavoritesLoadResult {
        val loadedDefaults = defaultFavoritesLoader.load()
        if (loadedDefaults.favorites.isEmpty()) {
            return loadedDefaults
        }
        val previousDbFavorites = dao.observeFavorites().first()

        dao.replaceFavorites(
            loadedDefaults.favorites.mapIndexed { index, station ->
                station.copy(sortOrder = index)
            }
        )
        // This catch also takes CancellationException, since it is an Exception, so a cancel
        // during the save also rolls back.
        try {
            store.saveDefaultFavoritesState(
                primaryUuid = loadedDefaults.primaryFavoriteStationUuid,
                version = loadedDefaults.manifest.version,
                timestamp = System.currentTimeMillis()
            )
        } catch (error: Exception) {
            // Put the previous favorites back when the new state could not be saved.
            withContext(NonCancellable) {
                // Runs under NonCancellable so the rollback finishes even in a cancelled
                // coroutine. A failed restore is attached to the original error as suppressed, and
                // the original error is rethrown.
                try {
                    dao.replaceFavorites(previousDbFavorites)
                } catch (restoreError: Exception) {
                    error.addSuppressed(restoreError)
                }
            }
            throw error
        }
        return loadedDefaults
    }

    suspend fun shouldAutoPlayLastStation(): Boolean = autoPlayLastStation.first()

    suspend fun getLastStationSnapshot(): RadioStation? {
        val storedStation = lastStation.first() ?: return null
        // The cached row is preferred because a favorite sync may have updated it. The stored copy
        // is used when the station is no longer in the table.
        return dao.getByUuid(storedStation.id)?.toRadioStation() ?: storedStation
    }

    /**
     * Does nothing unless the stored last station has the same id as the given row.
     */
    private suspend fun refreshLastStationIfNeeded(entity: CachedStationEntity) {
        val lastStation = store.lastStation.first() ?: return
        if (lastStation.id != entity.stationUuid) return
        store.saveLastStation(entity.toRadioStation())
    }

    /**
     * Renumbers favorites when any still has the Int.MAX_VALUE placeholder or when two share a
     * sort order. For example, [0, 0, 1] has only two distinct values for three rows, so it is
     * renumbered. It then clears a primary favorite that is no longer a favorite.
     */
    private suspend fun ensureFavoriteSortOrder() {
        val favorites = dao.getFavorites()
        if (favorites.isEmpty()) return

        val needsReindex = favorites.any { it.sortOrder == Int.MAX_VALUE } ||
            favorites.map { it.sortOrder }.distinct().size != favorites.size
        if (needsReindex) {
            dao.updateFavoriteOrder(favorites.map { it.stationUuid })
        }

        val primaryUuid = store.primaryFavoriteStationUuid.first()
        if (primaryUuid != null && favorites.none { it.stationUuid == primaryUuid }) {
            store.savePrimaryFavoriteStationUuid(null)
        }
    }

    private fun mergeSearchResults(
        localResults: List<RadioStation>,
        remoteEntities: List<CachedStationEntity>,
        query: String,
        hideBroken: Boolean
    ): List<RadioStation> {
        // Local results come first, so distinctBy keeps the local copy when an id appears in both
        // lists. With hideBroken set, only stations with lastcheckok == 1 that are not disturbed
        // remain, and this applies to local hits too.
        val merged = (localResults + remoteEntities.mapNotNull { it.toRadioStation() })
            .distinctBy { it.id }
            .filter { station -> !hideBroken || (station.lastcheckok == 1 && !station.isDisturbed) }
        return sortSearchResults(merged, query)
    }

    /**
     * Ranking order is working stations first, then more votes, then more clicks. Relevance only
     * breaks ties after those, and the name breaks the last ties, with the stream URL used when
     * the name is blank. For example, a working station with 10 votes ranks above one with 5 votes
     * even if only the second matches by name.
     */
    private fun sortSearchResults(stations: List<RadioStation>, query: String): List<RadioStation> {
        val normalizedQuery = query.lowercase(Locale.ROOT)
        return stations.sortedWith(
            compareByDescending<RadioStation> { it.lastcheckok == 1 }
                .thenByDescending { it.votes }
                .thenByDescending { it.clickcount }
                .thenByDescending { station -> relevanceScore(station, normalizedQuery) }
                .thenBy { station -> station.name.ifBlank { station.streamUrl } }
        )
    }

    /**
     * Adds 4 for a name match, 3 for country, 2 for language and 1 for tags, up to 10. Only the
     * station fields are lowercased, so normalizedQuery must already be lowercase. For example,
     * "jazz" against the name "Jazz FM" and the tags "jazz" scores 5.
     */
    internal fun relevanceScore(station: RadioStation, normalizedQuery: String): Int {
        var score = 0
        if (station.name.lowercase(Locale.ROOT).contains(normalizedQuery)) score += 4
        if (station.country?.lowercase(Locale.ROOT)?.contains(normalizedQuery) == true) score += 3
        if (station.language?.lowercase(Locale.ROOT)?.contains(normalizedQuery) == true) score += 2
        if (station.tags?.lowercase(Locale.ROOT)?.contains(normalizedQuery) == true) score += 1
        return score
    }

    companion object {
        /**
         * The pause before each favorite fetch in syncFavoriteStations.
         */
        private const val FAVORITE_FETCH_DELAY_MS = 300L
    }
}
