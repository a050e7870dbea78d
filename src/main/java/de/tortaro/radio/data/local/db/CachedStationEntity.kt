package de.tortaro.radio.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.tortaro.radio.domain.model.RadioStation

/**
 * Eine Zeile im lokalen Stationscache.
 *
 * @property isFavorite Nutzer hat diese Station bewusst favorisiert
 * @property isDisturbed Die Station sendet nach Radio Browser aktuell nicht
 *   (lastcheckok == 0) ODER der Aufrufer hat sie als gestört markiert.
 */
@Entity(tableName = "cached_stations")
data class CachedStationEntity(
    @PrimaryKey
    val stationUuid: String,
    val name: String,
    val url: String,
    val urlResolved: String?,
    val favicon: String?,
    val country: String?,
    val countryCode: String?,
    val language: String?,
    val tags: String?,
    val codec: String?,
    val bitrate: Int?,
    val lastcheckok: Int?,
    val lastcheckoktime: String?,
    val lastchangetime: String?,
    val votes: Int?,
    val clickcount: Int?,
    val isFavorite: Boolean,
    val isDisturbed: Boolean,
    /**
     * Anzeigereihenfolge der Favoriten (manuelle Sortierung).
     */
    val sortOrder: Int,
    val localUpdatedAt: Long,
    val changeuuid: String? = null,
    val songtitle: String? = null,
    val state: String? = null,
) {
    /**
     * Verwertbare URL für den Player: `urlResolved`, sonst `url`, jeweils nur wenn nicht leer.
     */
    fun resolvedStreamUrl(): String? = urlResolved?.takeIf { it.isNotBlank() }
        ?: url.takeIf { it.isNotBlank() }

    /**
     * Blank optional strings become null and missing counters become 0. A missing lastcheckok
     * becomes 1, so an unchecked station is not shown as failing on that field.
     */
    fun toRadioStation(): RadioStation {
        // This is empty when neither URL has content. For example, urlResolved = " " with url = ""
        // gives "", which forces isDisturbed to true below. A blank urlResolved falls back to url.
        val stream = resolvedStreamUrl().orEmpty()
        return RadioStation(
            id = stationUuid,
            name = name.trim(),
            url = url,
            urlResolved = urlResolved,
            streamUrl = stream,
            faviconUrl = favicon?.takeIf { it.isNotBlank() },
            // Gestört, wenn lokal so markiert oder keine abspielbare URL vorhanden ist.
            isDisturbed = isDisturbed || stream.isBlank(),
            country = country?.takeIf { it.isNotBlank() },
            countryCode = countryCode?.takeIf { it.isNotBlank() },
            language = language?.takeIf { it.isNotBlank() },
            tags = tags?.takeIf { it.isNotBlank() },
            codec = codec?.takeIf { it.isNotBlank() },
            bitrate = bitrate,
            // Ohne Quellwert gilt die Station als OK (1).
            lastcheckok = lastcheckok ?: 1,
            clickcount = clickcount ?: 0,
            votes = votes ?: 0,
            sortOrder = sortOrder,
        )
    }
}
