package de.tortaro.radio.data.api.dto

import com.google.gson.annotations.SerializedName

/**
 * Eine Station, wie die Radio-Browser-API sie liefert. Fehlende Felder bleiben null bzw. leer.
 */
data class StationDto(
    @SerializedName("stationuuid") val stationUuid: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("url") val url: String? = null,
    @SerializedName("url_resolved") val urlResolved: String? = null,
    @SerializedName("favicon") val favicon: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("countrycode") val countryCode: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("tags") val tags: String? = null,
    @SerializedName("codec") val codec: String? = null,
    @SerializedName("bitrate") val bitrate: Int? = null,
    @SerializedName("lastcheckok") val lastcheckok: Int? = null,
    @SerializedName("lastcheckoktime") val lastcheckoktime: String? = null,
    @SerializedName("lastchangetime") val lastchangetime: String? = null,
    @SerializedName("votes") val votes: Int? = null,
    @SerializedName("clickcount") val clickcount: Int? = null,
) {
    /**
     * Verwertbare URL für den Player: `urlResolved`, sonst `url`, jeweils nur wenn nicht leer.
     */
    fun resolvedStreamUrl(): String? = urlResolved?.takeIf { it.isNotBlank() }
        ?: url?.takeIf { it.isNotBlank() }
}
