/*
 * Room data access for the cached_stations table, where a favorite is a cached row with isFavorite
 * set and its position kept in sortOrder. Favorites are read ordered by sortOrder, then by name.
 * Two transactional helpers replace or reorder favorites as one unit, and local search also
 * matches stations through their tag names.
 */
package de.tortaro.radio.data.local.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface CachedStationDao {
    /**
     * Room re-emits this Flow whenever the table changes; getFavorites below is the one-shot form
     * of the same query.
     */
    @Query("SELECT * FROM cached_stations WHERE isFavorite = 1 ORDER BY sortOrder ASC, name ASC")
    fun observeFavorites(): Flow<List<CachedStationEntity>>

    @Query("SELECT * FROM cached_stations WHERE isFavorite = 1 ORDER BY sortOrder ASC, name ASC")
    suspend fun getFavorites(): List<CachedStationEntity>

    @Query("SELECT * FROM cached_stations WHERE stationuuid = :uuid LIMIT 1")
    suspend fun getByUuid(uuid: String): CachedStationEntity?

    @Query("SELECT MAX(sortOrder) FROM cached_stations WHERE isFavorite = 1")
    suspend fun getMaxFavoriteSortOrder(): Int?

    @Query(
        """
        SELECT DISTINCT s.* FROM cached_stations s
        LEFT JOIN station_tag_cross t
            ON s.changeuuid = t.stationchangeuuid OR s.stationuuid = t.stationuuid
        LEFT JOIN cached_tags ct ON t.tag = ct.name
        WHERE (:hideBroken = 0 OR s.isDisturbed = 0)
          AND (
              s.name LIKE '%' || :query || '%'
              OR s.songtitle LIKE '%' || :query || '%'
              OR s.country LIKE '%' || :query || '%'
              OR s.state LIKE '%' || :query || '%'
              OR s.language LIKE '%' || :query || '%'
              OR ct.name LIKE '%' || :query || '%'
          )
        ORDER BY s.isFavorite DESC, s.sortOrder ASC, s.votes DESC, s.name ASC
        LIMIT :limit
        """
    )
    /**
     * The LEFT JOINs keep stations that have no tags, and DISTINCT removes the duplicates produced
     * when a station has several tag rows. With hideBroken false, disturbed stations pass the
     * filter. Favorites sort first, then by sortOrder, votes and name.
     */
    suspend fun searchLocal(
        query: String,
        hideBroken: Boolean,
        limit: Int = 40
    ): List<CachedStationEntity>

    /**
     * A favorite row with this uuid is left untouched.
     */
    @Query("DELETE FROM cached_stations WHERE isFavorite = 0 AND stationuuid = :uuid")
    suspend fun deleteNonFavorite(uuid: String)

    @Query("UPDATE cached_stations SET isDisturbed = :disturbed WHERE stationuuid = :uuid")
    suspend fun setDisturbed(uuid: String, disturbed: Boolean)

    @Query("UPDATE cached_stations SET sortOrder = :sortOrder WHERE stationuuid = :uuid")
    suspend fun updateFavoriteSortOrder(uuid: String, sortOrder: Int)

    @Query("UPDATE cached_stations SET isFavorite = 0")
    suspend fun clearAllFavoriteFlags()

    /**
     * Only the flag is cleared, so the row and its old sortOrder stay in the table.
     */
    @Query("UPDATE cached_stations SET isFavorite = 0 WHERE stationuuid = :uuid")
    suspend fun clearFavoriteFlag(uuid: String)

    @Upsert
    suspend fun upsertAll(stations: List<CachedStationEntity>)

    @Upsert
    suspend fun upsert(station: CachedStationEntity)

    /**
     * Clearing every flag first means any station missing from the list stops being a favorite;
     * the transaction keeps readers from seeing the cleared state.
     */
    @Transaction
    suspend fun replaceFavorites(stations: List<CachedStationEntity>) {
        clearAllFavoriteFlags()
        upsertAll(stations)
    }

    /**
     * Each uuid gets its list index as sortOrder, so [a, b, c] becomes 0, 1, 2. Uuids not in the
     * list keep their old values, and unknown uuids update no rows.
     */
    @Transaction
    suspend fun updateFavoriteOrder(orderedUuids: List<String>) {
        orderedUuids.forEachIndexed { index, uuid ->
            updateFavoriteSortOrder(uuid, index)
        }
    }
}
