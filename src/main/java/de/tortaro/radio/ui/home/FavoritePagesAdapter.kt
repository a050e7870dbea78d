/*
 * Shows each FavoritePage as one item whose FrameLayout is emptied and refilled on every bind. A
 * Primary page inflates one large tile, and a Normal page builds a nested RecyclerView grid backed
 * by a fresh FavoritesAdapter. Both click callbacks are passed down unchanged, so taps from either
 * kind of page reach the same handlers. Diff decides which pages keep their identity across
 * submitList calls.
 */
package de.tortaro.radio.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import de.tortaro.radio.R
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.DeviceLayoutClass
import de.tortaro.radio.ui.deviceLayoutClass
import de.tortaro.radio.ui.logo.loadStationLogo

class FavoritePagesAdapter(
    private val onStationClick: (RadioStation) -> Unit,
    private val onReplaceSearch: (RadioStation) -> Unit
) : ListAdapter<FavoritePage, FavoritePagesAdapter.PageViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_page, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: FrameLayout = itemView.findViewById(R.id.favoritePageContainer)

        fun bind(page: FavoritePage) {
            // Holders are reused for both page kinds, so the previous page's views must be cleared
            // first, or the new content would stack on top of them.
            container.removeAllViews()
            when (page) {
                is FavoritePage.Primary -> bindPrimary(page.station)
                is FavoritePage.Normal -> bindNormal(page.stations)
            }
        }

        private fun bindPrimary(station: RadioStation) {
            val inflater = LayoutInflater.from(container.context)
            val primaryView = inflater.inflate(R.layout.item_primary_favorite_tile, container, false)
            val card = primaryView.findViewById<LinearLayout>(R.id.primaryFavoriteCard)
            val nameText = primaryView.findViewById<TextView>(R.id.primaryFavoriteName)
            val logoImage = primaryView.findViewById<ImageView>(R.id.primaryStationLogoImage)
            val badge = primaryView.findViewById<ImageView>(R.id.primaryFavoriteBadge)
            val replaceButton = primaryView.findViewById<MaterialButton>(R.id.replaceStationButton)

            nameText.text = station.name
            if (station.isDisturbed) {
                logoImage.setImageResource(R.drawable.ic_warning)
            } else {
                logoImage.loadStationLogo(station)
            }
            // Badge and replace button swap with the disturbed flag: a disturbed station hides the
            // badge and shows the button, and an undisturbed one does the reverse.
            badge.visibility = if (station.isDisturbed) View.GONE else View.VISIBLE
            card.setBackgroundResource(
                if (station.isDisturbed) R.drawable.bg_card_disturbed else R.drawable.bg_card
            )
            card.setOnClickListener { onStationClick(station) }
            replaceButton.visibility = if (station.isDisturbed) View.VISIBLE else View.GONE
            // The listener is set whatever the flag is, but a user can only tap it while the
            // button is visible.
            replaceButton.setOnClickListener { onReplaceSearch(station) }

            container.addView(primaryView)
        }

        private fun bindNormal(stations: List<RadioStation>) {
            // A new grid and adapter are built on each bind, so no scroll position or tile holders
            // carry over from the page this holder showed before.
            val grid = RecyclerView(container.context).apply {
                id = R.id.favoritePageGrid
                clipToPadding = false
                setPadding(8, 8, 8, 8)
                // Compact layouts get one column and all others get two, so a full page of six
                // stations takes six rows or three.
                val spanCount = if (
                    resources.configuration.deviceLayoutClass() == DeviceLayoutClass.COMPACT
                ) {
                    1
                } else {
                    2
                }
                layoutManager = GridLayoutManager(context, spanCount)
                adapter = FavoritesAdapter(onStationClick, onReplaceSearch).also {
                    it.submitList(stations)
                }
            }
            container.addView(
                grid,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    private object Diff : DiffUtil.ItemCallback<FavoritePage>() {
        override fun areItemsTheSame(oldItem: FavoritePage, newItem: FavoritePage): Boolean =
            pageKey(oldItem) == pageKey(newItem)

        override fun areContentsTheSame(oldItem: FavoritePage, newItem: FavoritePage): Boolean =
            oldItem == newItem

        /**
         * A Normal page is keyed by its station ids joined with '|', so reordering, adding or
         * removing any station on it makes it a different item. A Primary key stays the same as
         * long as the same station stays primary.
         */
        private fun pageKey(page: FavoritePage): String = when (page) {
            is FavoritePage.Primary -> "primary:${page.station.id}"
            is FavoritePage.Normal -> page.stations.joinToString("|") { it.id }
        }
    }
}
