/*
 * Turns a favorites list and an optional primary id into display pages: at most one Primary page
 * first, then Normal pages of up to six stations each, or no pages at all when there are no
 * favorites.
 */
package de.tortaro.radio.ui.home

import de.tortaro.radio.domain.model.RadioStation

sealed class FavoritePage {
    data class Primary(
        val station: RadioStation
    ) : FavoritePage()

    data class Normal(
        val stations: List<RadioStation>
    ) : FavoritePage()

    companion object {
        private const val NORMAL_PAGE_SIZE = 6

        // The primary favorite gets a page of its own; the others are split into pages of NORMAL_PAGE_SIZE.
        fun fromFavorites(
            favorites: List<RadioStation>,
            primaryFavoriteId: String?
        ): List<FavoritePage> {
            if (favorites.isEmpty()) return emptyList()

            // An id that matches no favorite gives no Primary page, so every station lands on
            // Normal pages.
            val primaryStation = primaryFavoriteId
                ?.let { id -> favorites.firstOrNull { it.id == id } }
            val normalFavorites = if (primaryStation == null) {
                favorites
            } else {
                favorites.filterNot { it.id == primaryStation.id }
            }

            return buildList {
                if (primaryStation != null) {
                    add(Primary(primaryStation))
                }
                // Example: 14 favorites with a matched primary give a Primary page, then Normal
                // pages of 6, 6 and 1 stations.
                normalFavorites.chunked(NORMAL_PAGE_SIZE).forEach { stations ->
                    add(Normal(stations))
                }
            }
        }
    }
}
