/*
 * Runs a station search screen: the input field and button send queries to SearchViewModel, and
 * its uiState flow, collected while the view is started, fills the results adapter and the
 * progress, error and info labels. Tapping a result starts playback through an intent, while the
 * favorite action asks for the protection PIN before toggling. When hosted by AdminActivity, the
 * fragment also takes one pending request from that activity's navigationViewModel, either a
 * replacement station id or a search query. It checks for that request after the view is created
 * and again on each resume until one has been taken.
 */
package de.tortaro.radio.ui.search

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.ui.admin.AdminActivity
import de.tortaro.radio.ui.admin.requestProtectionPin
import de.tortaro.radio.ui.createPlayStationIntent
import kotlinx.coroutines.launch

class SearchFragment : Fragment() {

    private val searchViewModel: SearchViewModel by viewModels()
    /**
     * Set once a pending request is taken, so onResume stops checking; nothing in this class sets
     * it back to false.
     */
    private var pendingNavigationHandled = false

    private lateinit var searchInput: TextInputEditText
    private lateinit var searchButton: MaterialButton
    private lateinit var searchMessage: TextView
    private lateinit var searchError: TextView
    private lateinit var searchProgress: ProgressBar
    private lateinit var searchResults: RecyclerView
    private lateinit var adapter: SearchResultsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchInput = view.findViewById(R.id.searchInput)
        searchButton = view.findViewById(R.id.searchButton)
        searchMessage = view.findViewById(R.id.searchMessage)
        searchError = view.findViewById(R.id.searchError)
        searchProgress = view.findViewById(R.id.searchProgress)
        searchResults = view.findViewById(R.id.searchResults)

        // The first callback plays the tapped station; the second toggles its favorite state only
        // inside the block handed to requestProtectionPin.
        adapter = SearchResultsAdapter(
            { station ->
                startActivity(createPlayStationIntent(requireContext(), station))
            },
            { station ->
                requestProtectionPin {
                    searchViewModel.toggleFavorite(station)
                }
            },
        )
        searchResults.layoutManager = LinearLayoutManager(requireContext())
        searchResults.adapter = adapter

        searchButton.setOnClickListener { runSearch() }
        searchInput.setOnEditorActionListener { _, actionId, event ->
            val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH
            // A hardware Enter press sends a down and an up event, so matching only ACTION_UP
            // gives one search per press; for IME actions the event can be null and the safe call
            // makes this false.
            val isEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
            if (isSearchAction || isEnterKey) {
                runSearch()
                // Returning true consumes the action; false lets other handling run.
                true
            } else {
                false
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // views are only updated while visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                searchViewModel.uiState.collect { state ->
                    adapter.favoriteIds = state.favoriteIds
                    adapter.submitList(state.results)
                    // Show progress only while a search is running.
                    searchProgress.isVisible = state.isLoading
                    // Hide the error label only when there is no error to show.
                    searchError.isGone = state.errorMessage == null
                    searchError.text = state.errorMessage
                    // Hide the info label only when there is no info message to show.
                    searchMessage.isVisible = state.infoMessage != null
                    searchMessage.text = state.infoMessage
                }
            }
        }
        handlePendingNavigation()
    }

    override fun onResume() {
        super.onResume()
        if (!pendingNavigationHandled) {
            handlePendingNavigation()
        }
    }

    private fun handlePendingNavigation() {
        // Only AdminActivity holds navigation state; any other host skips this entirely.
        val admin = activity as? AdminActivity ?: return
        val navigationViewModel = admin.navigationViewModel

        // A replacement id wins over a query; when it is present, any pending query stays stored
        // for a later call.
        val replacementId = navigationViewModel.pendingReplacementStationId
        if (!replacementId.isNullOrBlank()) {
            // Flag and id are cleared before the asynchronous lookup so a resume in the meantime
            // cannot start a second one; if the station is not found, the coroutine just ends and
            // the field stays unchanged.
            pendingNavigationHandled = true
            navigationViewModel.pendingReplacementStationId = null

            viewLifecycleOwner.lifecycleScope.launch {
                val app = requireActivity().application as TortaroApp
                val station = app.radioRepository.getStationByUuid(replacementId) ?: return@launch
                searchInput.setText(station.name)
                searchViewModel.searchReplacement(station)
            }
            return
        }

        val query = navigationViewModel.pendingSearchQuery ?: return
        // A blank query is left in place and the flag stays false, so the next resume checks
        // again.
        if (query.isBlank()) return
        pendingNavigationHandled = true
        navigationViewModel.pendingSearchQuery = null
        searchInput.setText(query)
        searchViewModel.search(query)
    }

    private fun runSearch() {
        hideKeyboardAndClearFocus()
        // Null text becomes an empty string before it reaches the view model.
        searchViewModel.search(searchInput.text?.toString().orEmpty())
    }

    /**
     * Closes the soft keyboard and removes the input focus.
     */
    private fun hideKeyboardAndClearFocus() {
        // The safe cast means a missing service skips hiding the keyboard but still clears focus.
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(searchInput.windowToken, 0)
        searchInput.clearFocus()
    }
}
