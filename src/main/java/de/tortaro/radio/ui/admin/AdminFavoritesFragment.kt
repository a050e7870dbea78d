/*
 * Shows the favorites for administration: each row can be removed once the protection PIN is
 * accepted, marked as primary through the view model, or dragged into a new position. While the
 * view is started, each HomeViewModel.uiState value is pushed to the adapter. During a drag, moves
 * change only the adapter. When the drag ends, clearView saves the adapter's current order once,
 * and only if at least one move succeeded. The local orderChanged flag connects onMove and
 * clearView for this.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.databinding.FragmentAdminFavoritesBinding
import de.tortaro.radio.ui.home.HomeViewModel
import kotlinx.coroutines.launch

/**
 * Favoriten verwalten: entfernen (hinter der PIN), Hauptfavorit setzen und per Ziehen sortieren.
 * The new order is saved once, when a drag ends.
 */
class AdminFavoritesFragment : Fragment() {
    /**
     * viewModels() scopes this HomeViewModel to the fragment, so it is its own instance and not
     * one shared with the activity.
     */
    private val viewModel: HomeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentAdminFavoritesBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentAdminFavoritesBinding.bind(view)
        val repository = (requireActivity().application as TortaroApp).radioRepository
        var orderChanged = false
        // lateinit lets the adapter's onDragStart lambda refer to the helper, which is built after
        // the adapter and assigned before it is attached, so no drag can start earlier.
        lateinit var touchHelper: ItemTouchHelper

        val adapter = AdminFavoritesAdapter(
            onRemove = { station ->
                requestProtectionPin {
                    // The removal runs in the view's scope after the PIN callback and goes
                    // straight to the repository; the row disappears when the next uiState
                    // arrives.
                    viewLifecycleOwner.lifecycleScope.launch { repository.removeFavorite(station) }
                }
            },
            onPrimaryClick = { station -> viewModel.togglePrimaryFavorite(station) },
            onDragStart = { holder -> touchHelper.startDrag(holder) },
        )
        // Drags start only through onDragStart (handle or long press), so the helper's own long
        // press is off.
        touchHelper = ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                // Both the list's Up and Down directions are allowed for dragging.
                override fun isLongPressDragEnabled(): Boolean = false

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    // When moveItem reports no move, the flag keeps its earlier value, so a drag
                    // without any accepted move saves nothing.
                    val moved = adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                    orderChanged = orderChanged || moved
                    return moved
                }

                // Swipe directions are 0, so no swipe can trigger this.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                    // clearView runs when the dragged row is released. The flag is reset before
                    // saving so the next drag starts clean.
                    if (orderChanged) {
                        orderChanged = false
                        viewModel.saveFavoriteOrder(adapter.currentStations())
                    }
                }
            },
        )
        binding.adminFavoritesList.layoutManager = LinearLayoutManager(requireContext())
        binding.adminFavoritesList.adapter = adapter
        touchHelper.attachToRecyclerView(binding.adminFavoritesList)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each state replaces the adapter's list and primary mark and toggles the empty
                // view. Collection stops below STARTED and restarts with the current state when
                // the view is shown again.
                viewModel.uiState.collect { state ->
                    adapter.submitFavorites(state.favorites, state.primaryFavoriteId)
                    binding.adminFavoritesEmpty.isVisible = state.favorites.isEmpty()
                }
            }
        }
    }
}
