/*
 * Lists favorite stations as tiles inside one page's grid, matching items by station id and
 * redrawing a tile when any field of its station changes. Each tile forwards card taps to
 * onStationClick. Only disturbed stations show a replace button, which forwards to
 * onReplaceSearch.
 */
package de.tortaro.radio.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import de.tortaro.radio.R
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.logo.loadStationLogo

class FavoritesAdapter(
    private val onStationClick: (RadioStation) -> Unit,
    private val onReplaceSearch: (RadioStation) -> Unit
) : ListAdapter<RadioStation, FavoritesAdapter.TileViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_favorite_tile, parent, false)
        return TileViewHolder(view)
    }

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object Diff : DiffUtil.ItemCallback<RadioStation>() {
        override fun areItemsTheSame(oldItem: RadioStation, newItem: RadioStation) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RadioStation, newItem: RadioStation) =
            oldItem == newItem
    }

    inner class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card = itemView.findViewById<LinearLayout>(R.id.stationTileCard)
        private val logoImage = itemView.findViewById<ImageView>(R.id.stationLogoImage)
        private val nameText = itemView.findViewById<TextView>(R.id.stationTileName)
        private val replaceButton = itemView.findViewById<MaterialButton>(R.id.replaceStationButton)

        fun bind(station: RadioStation) {
            nameText.text = station.name

            // Both branches set the logo, the background and the button visibility, so a recycled
            // holder keeps none of these from a station of the other kind.
            if (station.isDisturbed) {
                logoImage.setImageResource(R.drawable.ic_warning)
                card.setBackgroundResource(R.drawable.bg_card_disturbed)
                replaceButton.visibility = View.VISIBLE
                // This listener is only set here; a holder later rebound to an undisturbed station
                // keeps it, but its button is then GONE.
                replaceButton.setOnClickListener {
                    onReplaceSearch(station)
                }
            } else {
                logoImage.loadStationLogo(station)
                card.setBackgroundResource(R.drawable.bg_card)
                replaceButton.visibility = View.GONE
            }

            // The lambda captures this bind's station, so each rebind replaces it with the current
            // one.
            card.setOnClickListener { onStationClick(station) }
        }
    }
}
