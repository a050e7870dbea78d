/*
 * Checks the rule for how many default favourites must resolve and how their names map to
 * directory stations. Each load serves a manifest of name-only stations through a client that
 * answers every request with it, and DefaultFavoritesLoader resolves those names through the
 * directory API.
 */
package de.tortaro.radio.data.defaults

import de.tortaro.radio.data.answeringClient
import de.tortaro.radio.data.api.RadioBrowserClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Default favourites: the 80 % rule and the name matching against the stub directory. */
@RunWith(RobolectricTestRunner::class)
class DefaultFavoritesLoaderTest {
    /**
     * For example, load("A", "B") builds the stations [{"name":"A"},{"name":"B"}] under version 1.
     */
    private fun load(vararg names: String) = runBlocking {
        val stations = names.joinToString(",") { """{"name":"$it"}""" }
        DefaultFavoritesLoader(RadioBrowserClient.api, answeringClient("""{"version":1,"stations":[$stations]}""")).load()
    }

    @Test
    fun atLeastEightyPercentMustResolve() {
        // The bound is inclusive: 8 of 10 is exactly 80 % and passes.
        assertTrue(DefaultFavoritesLoader.hasSufficientResolution(8, 10))
        assertFalse(DefaultFavoritesLoader.hasSufficientResolution(7, 10))
        // With 11 names, 9 resolved (about 82 %) passes and 8 resolved (about 73 %) fails.
        assertTrue(DefaultFavoritesLoader.hasSufficientResolution(9, 11))
        assertFalse(DefaultFavoritesLoader.hasSufficientResolution(8, 11))
        assertFalse(DefaultFavoritesLoader.hasSufficientResolution(0, 0))
        // Only one of the three names resolves, about 33 %, so load throws instead of returning a
        // partial list.
        assertTrue(runCatching { load("SWR3", "Gibt es nicht", "Auch nicht") }.exceptionOrNull() is InvalidDefaultFavoritesException)
    }

    @Test
    fun namesResolveToTheBestMatchingDirectoryStation() {
        // Four of the five names resolve, exactly 80 %, so this load succeeds and reports the
        // miss.
        val result = load("Radio", "SWR3", "Deutschlandfunk", "Jazz FM", "Gibt es nicht")
        val byName = result.favorites.associate { it.name to it.stationUuid }
        // A German station outranks more clicked foreign ones that also contain the name.
        assertEquals("6b0d549b-6f03-475a-9600-a35a099950d8", byName["Radio"])
        // Exact and working beats the broken namesake and the longer names.
        assertEquals("9be4bcfc-49b6-4a08-b2e6-cc3ababced20", byName["SWR3"])
        assertEquals("4f426dcb-b394-4b36-bb2d-420f0f88080b", byName["Deutschlandfunk"])
        assertEquals("88daf401-6b40-43ef-a54b-0c4e010c4759", byName["Jazz FM"])
        assertEquals(listOf("Gibt es nicht"), result.missingStationNames)
    }
}
