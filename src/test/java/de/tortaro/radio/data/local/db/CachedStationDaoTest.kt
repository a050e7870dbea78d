/*
 * Runs searchLocal on the app's Room database. Stations are upserted through the entity mapper,
 * and tag links go straight into the tag tables by raw SQL. Two searches then check that each name
 * or tag hit appears once, that matching ignores letter case, and how the hideBroken flag works.
 */
package de.tortaro.radio.data.local.db

import de.tortaro.radio.data.api.dto.StationDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** `searchLocal` on the app's own Room database: name and tag hits, hide broken. */
@RunWith(RobolectricTestRunner::class)
class CachedStationDaoTest {
    private val database = RadioDatabase.getInstance(RuntimeEnvironment.getApplication())
    private val dao = database.cachedStationDao()

    private fun row(uuid: String, name: String, disturbed: Boolean = false) = StationEntityMapper.fromDto(
        StationDto(stationUuid = uuid, name = name, url = "https://streams.radio-stub.example/stream/$uuid"),
        isFavorite = false,
        isDisturbed = disturbed,
    )

    @Test
    fun searchLocalFindsNameAndTagHitsOnceAndHidesBrokenOnRequest() {
        runBlocking {
            // Only dao-name and dao-broken have quarz in their names, so dao-tag can match only
            // through the tags added below.
            dao.upsertAll(listOf(row("dao-name", "Quarzfunk Eins"), row("dao-tag", "Nordwelle"), row("dao-broken", "Quarzfunk Alt", disturbed = true)))
        }
        val db = database.openHelper.writableDatabase
        // Two matching tags for one station: the join yields two rows, DISTINCT keeps one.
        listOf("quarzrock", "quarzpop").forEach { tag ->
            db.execSQL("INSERT OR REPLACE INTO station_tag_cross (stationchangeuuid, stationuuid, tag) VALUES (?, ?, ?)", arrayOf(null, "dao-tag", tag))
            db.execSQL("INSERT OR REPLACE INTO cached_tags (name) VALUES (?)", arrayOf(tag))
        }

        val shown = runBlocking { dao.searchLocal("quarz", hideBroken = true) }.map { it.stationUuid }
        // Both sides are sorted because the order of the results is not under test here.
        assertEquals(listOf("dao-name", "dao-tag").sorted(), shown.sorted())
        // The upper-case query finds the same rows, and with hideBroken off the disturbed station
        // joins them.
        val all = runBlocking { dao.searchLocal("QUARZ", hideBroken = false) }.map { it.stationUuid }
        assertEquals(listOf("dao-broken", "dao-name", "dao-tag"), all.sorted())
    }
}
