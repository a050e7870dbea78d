/*
 * Merges three repository flows (favorites, the primary favorite's id and the last station) into
 * one home-screen state, and sends the user's reordering and primary-favorite choices back to the
 * repository in viewModelScope. The primary-favorite toggle reads its current id from that
 * combined state.
 */
package de.tortaro.radio.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.domain.model.RadioStation
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Throws ClassCastException unless the Application is TortaroApp.
     */
    private val repository: RadioRepository = (application as TortaroApp).radioRepository

    /**
     * combine emits only once all three flows have emitted, so subscribers see the empty
     * HomeUiState() until then; upstream stays collected for 5000 ms after the last subscriber
     * leaves.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        repository.favorites,
        repository.primaryFavoriteStationUuid,
        repository.lastStation
    ) { favorites, primaryFavoriteId, lastStation ->
        HomeUiState(
            favorites = favorites,
            primaryFavoriteId = primaryFavoriteId,
            lastStation = lastStation
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), HomeUiState())

    fun saveFavoriteOrder(stations: List<RadioStation>) {
        viewModelScope.launch {
            // Only the ids are saved, in the list's order.
            repository.saveFavoriteOrder(stations.map { it.id })
        }
    }

    fun togglePrimaryFavorite(station: RadioStation) {
        viewModelScope.launch {
            // Reads the cached state value, which stays the initial default while nothing has
            // collected uiState.
            val currentId = uiState.value.primaryFavoriteId
            // Selecting the current primary favorite again clears it
            repository.setPrimaryFavorite(
                if (currentId == station.id) null else station.id
            )
        }
    }
}
