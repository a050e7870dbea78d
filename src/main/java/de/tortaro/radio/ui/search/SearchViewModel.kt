/*
 * Holds the search screen's state in one StateFlow that the UI observes. Three entry points change
 * it: free-text search, replacement search for a given station, and favorite toggling. A collector
 * started at construction keeps the favorite ids current, separate from any search. Each search
 * first writes a loading state and then writes results or a message when the repository call
 * returns. Free-text search also shows local results while the remote search is still running.
 */
package de.tortaro.radio.ui.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The cast throws ClassCastException unless the manifest's application class is
     * TortaroApp.
     */
    private val repository = (application as TortaroApp).radioRepository
    /**
     * Every write goes through update, so each change is a copy of the latest state rather than a
     * replacement built from an older snapshot.
     */
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs for the lifetime of viewModelScope. Only ids are kept, so stations sharing an
            // id become one entry in the set.
            repository.favorites.collect { favorites ->
                _uiState.update { it.copy(favoriteIds = favorites.map { station -> station.id }.toSet()) }
            }
        }
    }

    fun search(query: String) {
        val trimmed = query.trim()
        // Messages and hasSearched are reset before validation, so an earlier search's error or
        // info text never appears next to the new query.
        _uiState.update { it.copy(query = trimmed, isLoading = true, hasSearched = false, errorMessage = null, infoMessage = null) }
        if (trimmed.isBlank()) {
            _uiState.update { it.copy(isLoading = false, results = emptyList(), infoMessage = getApplication<Application>().getString(R.string.search_query_required)) }
            return
        }
        // For example, "  a " trims to "a", whose length is 1. The search stops here with the
        // empty-search message, and the repository is never called.
        if (trimmed.length < 2) {
            _uiState.update { it.copy(isLoading = false, results = emptyList(), infoMessage = getApplication<Application>().getString(R.string.search_empty)) }
            return
        }
        viewModelScope.launch {
            // Local results are shown while the remote search is still running
            val result = repository.searchStations(trimmed) { localResults ->
                _uiState.update {
                    // isLoading stays true because the remote part is still pending. An empty
                    // local list clears the info message, and a non-empty one keeps it.
                    it.copy(
                        results = localResults,
                        isLoading = true,
                        infoMessage = if (localResults.isEmpty()) null else it.infoMessage
                    )
                }
            }
            _uiState.update {
                if (result.isSuccess) {
                    val stations = result.getOrThrow()
                    it.copy(
                        results = stations,
                        isLoading = false,
                        hasSearched = true,
                        infoMessage = if (stations.isEmpty()) getApplication<Application>().getString(R.string.search_no_results) else null
                    )
                } else {
                    // If local results were already shown, they stay on screen and get the
                    // local-only info message. The error message appears only when there are no
                    // results at all. hasSearched stays false on this path.
                    val message = getApplication<Application>().getString(R.string.error_search_failed)
                    it.copy(
                        isLoading = false,
                        errorMessage = if (it.results.isEmpty()) message else null,
                        infoMessage = if (it.results.isNotEmpty()) getApplication<Application>().getString(R.string.search_local_only) else it.infoMessage,
                        results = if (it.results.isNotEmpty()) it.results else emptyList()
                    )
                }
            }
        }
    }

    /**
     * Follows the same loading-then-result pattern as search, with no query validation and no
     * local phase. The query field shows the station's name.
     */
    fun searchReplacement(station: RadioStation) {
        _uiState.update {
            it.copy(
                query = station.name,
                isLoading = true,
                hasSearched = false,
                errorMessage = null,
                infoMessage = getApplication<Application>().getString(R.string.replace_search_info)
            )
        }
        viewModelScope.launch {
            val result = repository.findSimilarStations(station)
            _uiState.update {
                if (result.isSuccess) {
                    val stations = result.getOrThrow()
                    // On success the replacement hint stays as the info message unless the list is
                    // empty.
                    it.copy(
                        results = stations,
                        isLoading = false,
                        hasSearched = true,
                        infoMessage = if (stations.isEmpty()) getApplication<Application>().getString(R.string.search_no_results) else getApplication<Application>().getString(R.string.replace_search_info)
                    )
                } else {
                    // Failure leaves the earlier results and the replacement info message in place
                    // and adds the error.
                    it.copy(isLoading = false, errorMessage = getApplication<Application>().getString(R.string.error_search_failed))
                }
            }
        }
    }

    fun toggleFavorite(station: RadioStation) {
        viewModelScope.launch {
            // Membership is read from the repository rather than from uiState.favoriteIds. The
            // change reaches the UI through the collector started in init.
            if (repository.isFavorite(station.id)) repository.removeFavorite(station)
            else repository.addFavorite(station)
        }
    }
}
