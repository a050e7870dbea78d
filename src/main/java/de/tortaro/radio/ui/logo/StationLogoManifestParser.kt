/*
 * Turns manifest JSON into a map from lowercased station UUID to logo URL. Only well-formed UUIDs
 * and https URLs under one fixed host and path prefix are kept. JSON that cannot be parsed, or a
 * version of zero or below, yields null.
 */
package de.tortaro.radio.ui.logo

import com.google.gson.Gson
import java.net.URI
import java.util.Locale

object StationLogoManifestParser {
    private val stationUuidPattern = Regex(
        "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$",
    )

    fun parse(json: String): Map<String, String>? {
        val manifest = runCatching {
            Gson().fromJson(json, StationLogoManifest::class.java)
        }.getOrNull() ?: return null

        if (manifest.version <= 0) return null

        // With associate, a later entry whose lowercased UUID repeats an earlier one overwrites
        // it.
        return manifest.logos.asSequence()
            .filter { stationUuidPattern.matches(it.stationUuid) }
            .filter { isAllowedLogoUrl(it.logoUrl) }
            .associate { it.stationUuid.lowercase(Locale.ROOT) to it.logoUrl }
    }

    internal fun isAllowedLogoUrl(url: String): Boolean {
        // A string that URI cannot parse counts as not allowed.
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        return uri.scheme == "https" &&
            uri.host == "logos.example" &&
            uri.path?.startsWith("/Treckstube_Radio/station-logos/") == true
    }
}
