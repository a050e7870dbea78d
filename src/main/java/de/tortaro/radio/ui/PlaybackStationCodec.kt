package de.tortaro.radio.ui

import com.google.gson.Gson

import de.tortaro.radio.domain.model.RadioStation

import java.net.URI
import java.util.Locale

internal object PlaybackStationCodec {
    private const val MAX_STATION_JSON_LENGTH = 32_768
    private val gson = Gson()
    private val SUPPORTED_STREAM_SCHEMES = setOf("http", "https")

    fun encode(station: RadioStation): String = gson.toJson(station)

    fun decode(json: String): RadioStation? {
        // Oversized payloads are rejected before any parsing.
        if (json.length > MAX_STATION_JSON_LENGTH) return null
        // Malformed JSON yields null instead of throwing.
        val station = runCatching {
            gson.fromJson(json, RadioStation::class.java)
        }.getOrNull() ?: return null
        // Needs a non-blank id and name and an http or https stream URL, matched
        // case-insensitively.
        if (station.id.isBlank() || station.name.isBlank() || !station.resolvedStreamUrl().hasSupportedStreamScheme()) {
            return null
        }
        return station
    }

    /**
     * An unparseable URI or a missing scheme counts as unsupported.
     */
    private fun String.hasSupportedStreamScheme(): Boolean = runCatching {
        URI(this).scheme?.lowercase(Locale.ROOT) in SUPPORTED_STREAM_SCHEMES
    }.getOrDefault(false)
}
