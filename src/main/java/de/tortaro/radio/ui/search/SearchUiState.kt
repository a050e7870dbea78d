/*
 * Holds the search screen's state as one immutable value. Its defaults describe an idle screen
 * before any search, with no results or messages.
 */
package de.tortaro.radio.ui.search

import de.tortaro.radio.domain.model.RadioStation

data class SearchUiState(
    val query: String = "",
    val results: List<RadioStation> = emptyList(),
    val favoriteIds: Set<String> = emptySet(),
    val isLoading: Boolean = false,
    val hasSearched: Boolean = false,
    val isOnlineUpdate: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null
)
