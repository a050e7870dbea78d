/*
 * Checks that the manifest parser turns a versioned JSON document into a map from lowercase
 * station UUID to logo URL. Entries whose UUID is malformed or whose URL falls outside the allowed
 * https base path are dropped. A missing or zero version, or unparseable text, yields null rather
 * than a map.
 */
package de.tortaro.radio.ui.logo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StationLogoManifestParserTest {
    private val base = "https://logos.example/Treckstube_Radio/station-logos"

    /**
     * Builds one manifest entry as raw JSON text; the values are interpolated unescaped, so they
     * must not contain quotes.
     */
    private fun entry(uuid: String, url: String) = """{"stationUuid":"$uuid","logoUrl":"$url"}"""

    @Test
    fun keepsOnlyWellFormedUuidsWithAllowedUrlsOfAVersionedManifest() {
        val good = "6513270e-269e-4d37-b2a7-4de452e6b438"
        val upper = "9BE4BCFC-49B6-4A08-B2E6-CC3ABABCED20"
        // Only the first two entries survive. The next two fail the UUID check, one by a character
        // too few and one by a non-hex letter. Four more fail the URL check by scheme, host, path
        // and a space, and the last has no logoUrl.
        val logos = listOf(
            entry(good, "$base/sr3.png"),
            entry(upper, "$base/swr3.png"),
            entry("6513270e-269e-4d37-b2a7-4de452e6b43", "$base/short.png"),
            entry("6513270e-269e-4d37-b2a7-4de452e6b43g", "$base/hex.png"),
            entry("92276658-1e27-41c0-8a6a-63ec24ede6a4", "http://logos.example/Treckstube_Radio/station-logos/a.png"),
            entry("92276658-1e27-41c0-8a6a-63ec24ede6a5", "https://logos.example.evil/Treckstube_Radio/station-logos/a.png"),
            entry("92276658-1e27-41c0-8a6a-63ec24ede6a6", "https://logos.example/Treckstube_Radio/other/a.png"),
            entry("92276658-1e27-41c0-8a6a-63ec24ede6a7", "https://logos.example/Treckstube_Radio/station-logos/a b.png"),
            """{"stationUuid":"92276658-1e27-41c0-8a6a-63ec24ede6a8"}""",
        ).joinToString(",")
        // The uppercase UUID comes back lowercased as its key.
        assertEquals(
            mapOf(good to "$base/sr3.png", upper.lowercase() to "$base/swr3.png"),
            StationLogoManifestParser.parse("""{"version":2,"logos":[$logos]}"""),
        )
        // A valid version without a logos array gives an empty map, not null, so "nothing listed"
        // stays distinct from "unreadable".
        assertEquals(emptyMap<String, String>(), StationLogoManifestParser.parse("""{"version":1}"""))
        assertNull(StationLogoManifestParser.parse("""{"version":0,"logos":[${entry(good, "$base/sr3.png")}]}"""))
        assertNull(StationLogoManifestParser.parse("""{"logos":[${entry(good, "$base/sr3.png")}]}"""))
        // Truncated JSON and empty input both give null.
        assertNull(StationLogoManifestParser.parse("{\"version\":2,"))
        assertNull(StationLogoManifestParser.parse(""))
    }
}
