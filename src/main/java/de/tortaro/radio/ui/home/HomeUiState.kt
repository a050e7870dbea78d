package de.tortaro.radio.ui.home

import de.tortaro.radio.domain.model.RadioStation

/**
 * All fields default to empty or null, so HomeUiState() has no favorites.
 */
data class HomeUiState(
    val favorites: List<RadioStation> = emptyList(),
    val primaryFavoriteId: String? = null,
    val lastStation: RadioStation? = null
)
