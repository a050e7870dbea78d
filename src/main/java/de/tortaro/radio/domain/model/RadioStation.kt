/*
 * Holds one station's metadata and chooses which address to play, where a non-blank resolved URL
 * always wins over the plain URL.
 */
package de.tortaro.radio.domain.model

data class RadioStation(
    val id: String,
    val name: String,
    val url: String = "",
    val urlResolved: String? = null,
    val streamUrl: String = urlResolved?.takeIf { it.isNotBlank() } ?: url,
    val faviconUrl: String? = null,
    val isDisturbed: Boolean = false,
    val country: String? = null,
    val countryCode: String? = null,
    val language: String? = null,
    val tags: String? = null,
    val codec: String? = null,
    val bitrate: Int? = null,
    val lastcheckok: Int = 1,
    val clickcount: Int = 0,
    val votes: Int = 0,
    val sortOrder: Int = Int.MAX_VALUE,
) {
    // Tries a non-blank urlResolved first, then a non-blank url, and only then streamUrl, so a
    // station with both blank can still play a streamUrl passed in directly.
    fun resolvedStreamUrl(): String = urlResolved?.takeIf { it.isNotBlank() } ?: url.ifBlank { streamUrl }
}
