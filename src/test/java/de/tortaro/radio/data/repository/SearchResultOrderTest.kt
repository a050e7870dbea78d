/*
 * Tests RadioRepository.searchStations, which hands local cache hits to a callback before it
 * returns the merged local and directory list. Rows are written straight through the repository's
 * DAO. The first case checks the sort order and the hide-broken filter. The second checks that the
 * local copy wins the merge while directory hits are cached afterwards.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.api.dto.StationDto
import de.tortaro.radio.data.local.db.StationEntityMapper
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** `RadioRepository.searchStations`: local hits first, then the merge with the directory and its order. */
@RunWith(RobolectricTestRunner::class)
class SearchResultOrderTest {
    private val repository = (RuntimeEnvironment.getApplication() as TortaroApp).radioRepository

    /**
     * lastcheckok defaults to 1; passing 0 records a failed last check while isDisturbed still
     * stays false.
     */
    private fun cache(uuid: String, name: String, votes: Int, clicks: Int, lastcheckok: Int = 1, country: String? = null) =
        StationEntityMapper.fromDto(
            StationDto(
                stationUuid = uuid, name = name, url = "https://streams.radio-stub.example/stream/$uuid",
                country = country, votes = votes, clickcount = clicks, lastcheckok = lastcheckok,
            ),
            isFavorite = false,
        ).copy(isDisturbed = false) // not marked disturbed here, whatever the directory reports

    /**
     * The callback receives the local hits, and their names are kept in the order given. A failed
     * search result is rethrown by getOrThrow.
     */
    private fun search(query: String): Pair<List<String>, List<RadioStation>> = runBlocking {
        var local = emptyList<String>()
        val result = repository.searchStations(query) { stations -> local = stations.map { it.name } }
        local to result.getOrThrow()
    }

    @Test
    fun resultsRankWorkingThenVotesClicksRelevanceAndName() {
        runBlocking {
            repository.saveSyncSettings(repository.syncSettings.first().copy(hideBrokenInSearch = true))
            repository.dao.upsertAll(
                listOf(
                    cache("ord-broken", "Okapi Kaputt", votes = 900, clicks = 900, lastcheckok = 0),
                    cache("ord-b", "Okapi B", votes = 10, clicks = 5),
                    cache("ord-country", "Anderswo", votes = 10, clicks = 5, country = "Okapiland"),
                    cache("ord-a", "Okapi A", votes = 10, clicks = 5),
                    cache("ord-clicks", "Okapi C", votes = 10, clicks = 6),
                    cache("ord-votes", "Okapi D", votes = 11, clicks = 0),
                ),
            )
        }
        // Okapi D leads with 11 votes. C, A and B tie at 10 votes, where C's 6 clicks beat 5.
        // Anderswo ties A and B on votes and clicks but matches only by country. Okapi Kaputt's
        // 900 votes cannot lift it.
        val (local, merged) = search("okapi")
        // Relevance (name 4 before country 3) decides before the name; broken ones go last.
        val expected = listOf("Okapi D", "Okapi C", "Okapi A", "Okapi B", "Anderswo")
        assertEquals(expected + "Okapi Kaputt", local)
        // With hide broken on, the merge drops the local station that does not work.
        assertEquals(expected, merged.map { it.name })
    }

    @Test
    fun localCopyWinsTheMergeAndDirectoryHitsAreCached() {
        val jazz = "230d977e-e225-4159-8720-771f8ca81811"
        val classic = "fc891b4a-6a50-4f4d-b4d6-6a3a47469a4d"
        runBlocking {
            // Once classic is removed from the cache, only the directory can supply it.
            repository.dao.deleteNonFavorite(classic)
            repository.dao.upsert(cache(jazz, "Swiss Jazz lokal", votes = 1020, clicks = 6900))
        }
        // This starts as Unit, not null, so if the callback never ran, assertNull below fails.
        var classicCachedEarly: Any? = Unit
        val merged = runBlocking {
            repository.searchStations("Swiss") { classicCachedEarly = runBlocking { repository.dao.getByUuid(classic) } }
        }.getOrThrow()

        assertNull("local hits come before the directory answers", classicCachedEarly)
        // The station found both locally and in the directory appears once, under its local name,
        // before the directory-only one.
        assertEquals(listOf("Swiss Jazz lokal", "Radio Swiss Classic"), merged.map { it.name })
        assertNotNull(runBlocking { repository.dao.getByUuid(classic) })
        // The cached row now holds the directory's name, although the merged list showed the local
        // one.
        assertEquals("Radio Swiss Jazz", runBlocking { repository.dao.getByUuid(jazz) }!!.name)
    }
}
