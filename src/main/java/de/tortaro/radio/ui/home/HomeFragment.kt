/*
 * Shows the user's favorite stations as swipeable pages in a ViewPager2 with a row of page dots,
 * or an empty-state text when there are none. Views and the adapter are bound in onViewCreated,
 * then each HomeUiState emission rebuilds the pages, toggles visibility, keeps the current page in
 * range and redraws the dots. Tapping a station plays it through the activity-scoped player view
 * model with the label "Favorit". The replacement action opens a search screen from inside the
 * callback given to requestProtectionPin.
 */
package de.tortaro.radio.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.admin.createReplacementIntent
import de.tortaro.radio.ui.admin.requestProtectionPin
import de.tortaro.radio.ui.player.PlayerViewModel
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    private val homeViewModel: HomeViewModel by viewModels()
    /**
     * Activity-scoped, so this fragment shares one player instance with the other fragments of the
     * same activity.
     */
    private val playerViewModel: PlayerViewModel by activityViewModels()

    private lateinit var adapter: FavoritePagesAdapter
    private lateinit var favoritesPager: ViewPager2
    private lateinit var pageIndicator: LinearLayout
    private lateinit var emptyText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoritesPager = view.findViewById(R.id.favoritesPager)
        pageIndicator = view.findViewById(R.id.pageIndicator)
        emptyText = view.findViewById(R.id.emptyText)

        adapter = FavoritePagesAdapter(
            { station -> playerViewModel.play(station, "Favorit") },
            ::openReplacementSearch,
        )
        favoritesPager.adapter = adapter
        // Swipes only change the selected page, so the dots are redrawn with the adapter's current
        // item count.
        favoritesPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndicator(position)
            }
        })

        // Collection stops whenever the view falls below STARTED and restarts with the latest
        // state, so no rendering touches a stopped or destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeViewModel.uiState.collect(::renderFavorites)
            }
        }
    }

    private fun openReplacementSearch(station: RadioStation) {
        requestProtectionPin {
            startActivity(createReplacementIntent(requireContext(), station))
        }
    }

    private fun renderFavorites(state: HomeUiState) {
        val pages = FavoritePage.fromFavorites(state.favorites, state.primaryFavoriteId)
        adapter.submitList(pages)
        val hasFavorites = state.favorites.isNotEmpty()
        emptyText.isVisible = !hasFavorites
        favoritesPager.isVisible = hasFavorites
        // A single page gets no dots.
        pageIndicator.isVisible = hasFavorites && pages.size > 1
        // Keeps the selected page valid after the list shrinks: currentItem 3 with 2 pages becomes
        // 1, and with 0 pages (-1).coerceAtLeast(0) gives 0.
        val currentPosition = favoritesPager.currentItem.coerceAtMost((pages.size - 1).coerceAtLeast(0))
        if (favoritesPager.currentItem != currentPosition) {
            favoritesPager.setCurrentItem(currentPosition, false)
        }
        updatePageIndicator(currentPosition, pages.size)
    }

    /**
     * The adapter diffs asynchronously, so right after submitList the page count comes from the
     * submitted list.
     */
    private fun updatePageIndicator(position: Int, pageCount: Int = adapter.itemCount) {
        // Old dots are always cleared first, so dropping to one page also removes the stale row.
        pageIndicator.removeAllViews()
        if (pageCount <= 1) return

        repeat(pageCount) { index ->
            val dot = View(requireContext()).apply {
                background = ContextCompat.getDrawable(
                    requireContext(),
                    if (index == position) {
                        R.drawable.bg_pager_dot_active
                    } else {
                        R.drawable.bg_pager_dot_inactive
                    },
                )
                alpha = if (index == position) 1f else 0.45f
                contentDescription = null
            }
            // The selected dot is drawn slightly larger, 10 dp against 8 dp.
            val size = dp(if (index == position) 10 else 8)
            pageIndicator.addView(
                dot,
                LinearLayout.LayoutParams(size, size).apply {
                    marginStart = dp(4)
                    marginEnd = dp(4)
                },
            )
        }
    }

    /**
     * Truncates toward zero: at density 2.75, dp(8) is 22 pixels.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
