package de.tortaro.radio.data.local.db

import de.tortaro.radio.data.api.dto.StationDto

/**
 * Mappt Radio-Browser-[StationDto] → [CachedStationEntity].
 */
object StationEntityMapper {

    /**
     * DTO → Entity.
     */
    fun fromDto(
        dto: StationDto,
        isFavorite: Boolean,
        isDisturbed: Boolean = false,
        sortOrder: Int = Int.MAX_VALUE,
        localUpdatedAt: Long = System.currentTimeMillis(),
    ): CachedStationEntity {
        // Quellseitig gestört ⇒ lokal auch gestört, sonst gilt der Wert des Aufrufers.
        val dbIsDisturbed = isDisturbed || dto.lastcheckok == 0
        // A null dto.url is stored as "" because the column is non-null. Without a urlResolved,
        // the entity then has no stream URL and toRadioStation reports it as disturbed. The
        // default sortOrder of Int.MAX_VALUE puts these entries after every assigned position in
        // an ascending sort.
        return CachedStationEntity(
            stationUuid = dto.stationUuid,
            name = dto.name.trim(),
            url = dto.url ?: "",
            urlResolved = dto.urlResolved,
            favicon = dto.favicon,
            country = dto.country,
            countryCode = dto.countryCode,
            language = dto.language,
            tags = dto.tags,
            codec = dto.codec,
            bitrate = dto.bitrate,
            lastcheckok = dto.lastcheckok,
            lastcheckoktime = dto.lastcheckoktime,
            lastchangetime = dto.lastchangetime,
            votes = dto.votes,
            clickcount = dto.clickcount,
            isFavorite = isFavorite,
            isDisturbed = dbIsDisturbed,
            sortOrder = sortOrder,
            localUpdatedAt = localUpdatedAt,
        )
    }

    /**
     * Aktualisiert einen bestehenden Favoriten mit frisch geholten DTO-Daten.
     * Ohne DTO bleiben die bestehenden Daten erhalten; die sortOrder bleibt
     * in beiden Fällen unverändert.
     */
    fun mergeFavorite(
        existing: CachedStationEntity,
        dto: StationDto?,
        fetchFailed: Boolean,
        localUpdatedAt: Long = System.currentTimeMillis(),
    ): CachedStationEntity {
        // Without a DTO, isDisturbed is recomputed rather than carried over. fetchFailed = false
        // with lastcheckok 1 or null clears an earlier disturbed flag. isFavorite is forced to
        // true.
        if (dto == null) {
            // Kein DTO → bestehende Daten mit frischem Timestamp behalten.
            // Gestört, wenn der Fetch fehlschlug oder die Quelle zuletzt 0 meldete.
            val nextDisturbed = fetchFailed || existing.lastcheckok == 0
            return existing.copy(
                isFavorite = true,
                isDisturbed = nextDisturbed,
                sortOrder = existing.sortOrder,
                localUpdatedAt = localUpdatedAt,
            )
        }

        // Frischer Fetch → DTO direkt übernehmen, isDisturbed aus lastcheckok.
        val isDisturbed = dto.lastcheckok == 0
        // Once a DTO exists, fetchFailed is ignored and only lastcheckok == 0 marks the station
        // disturbed, so a null lastcheckok counts as working. Every column is replaced from the
        // DTO except isFavorite and sortOrder, which keeps the manual ordering across refreshes.
        return CachedStationEntity(
            stationUuid = dto.stationUuid,
            name = dto.name.trim(),
            url = dto.url ?: "",
            urlResolved = dto.urlResolved,
            favicon = dto.favicon,
            country = dto.country,
            countryCode = dto.countryCode,
            language = dto.language,
            tags = dto.tags,
            codec = dto.codec,
            bitrate = dto.bitrate,
            lastcheckok = dto.lastcheckok,
            lastcheckoktime = dto.lastcheckoktime,
            lastchangetime = dto.lastchangetime,
            votes = dto.votes,
            clickcount = dto.clickcount,
            isFavorite = true,
            isDisturbed = isDisturbed,
            // SortOrder bleibt erhalten (bestehender Wert).
            sortOrder = existing.sortOrder,
            localUpdatedAt = localUpdatedAt,
        )
    }

    /**
     * Legacy-Favorit → Entity für den Import.
     */
    fun fromLegacyFavorite(
        id: String,
        name: String,
        streamUrl: String,
        faviconUrl: String?,
        sortOrder: Int = Int.MAX_VALUE,
        localUpdatedAt: Long = System.currentTimeMillis(),
    ): CachedStationEntity {
        // Minimaler Eintrag: die UUID + Favoriten-Flag + rohe Stream-URL.
        return CachedStationEntity(
            stationUuid = id,
            name = name.trim(),
            url = streamUrl,
            urlResolved = streamUrl,
            favicon = faviconUrl,
            country = null,
            countryCode = null,
            language = null,
            tags = null,
            codec = null,
            bitrate = null,
            lastcheckok = 1,
            lastcheckoktime = null,
            lastchangetime = null,
            votes = null,
            clickcount = null,
            isFavorite = true,
            isDisturbed = false,
            sortOrder = sortOrder,
            localUpdatedAt = localUpdatedAt,
        )
    }
}
