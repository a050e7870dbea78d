/*
 * Shows radio station search results in a RecyclerView list, with each row holding a name, joined
 * metadata, a play button and a favorite toggle. The ListAdapter compares submitted lists through
 * Diff, matching rows by station id. favoriteIds is kept apart from the list and decides each
 * row's favorite label and icon when the row is bound. Clicks go to the two constructor callbacks,
 * which receive the station bound to that row.
 */
package de.tortaro.radio.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.RadioStation

class SearchResultsAdapter(
    private val onPlay: (RadioStation) -> Unit,
    private val onToggleFavorite: (RadioStation) -> Unit
) : ListAdapter<RadioStation, SearchResultsAdapter.ResultViewHolder>(Diff) {
    var favoriteIds: Set<String> = emptySet()
        set(value) {
            // The set is not part of the submitted list, so a list diff alone would not rebind
            // rows when favorites change.
            field = value
            // Rebinds every row so that each favorite button shows the new state.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_result, parent, false)
        return ResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val station = getItem(position)
        holder.bind(station, favoriteIds.contains(station.id))
    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.stationName)
        private val metaText: TextView = itemView.findViewById(R.id.stationMeta)
        private val playButton: MaterialButton = itemView.findViewById(R.id.playButton)
        private val favoriteButton: MaterialButton = itemView.findViewById(R.id.favoriteButton)

        fun bind(station: RadioStation, isFavorite: Boolean) {
            nameText.text = station.name
            // Null or blank fields are dropped. For example, country "DE", a blank language and
            // tags "pop" give "DE · pop". With no parts left, the line is hidden.
            val country = station.country?.takeIf { it.isNotBlank() }
            val language = station.language?.takeIf { it.isNotBlank() }
            val tags = station.tags?.takeIf { it.isNotBlank() }
            val metaParts = listOfNotNull(country, language, tags)
            metaText.text = metaParts.joinToString(" \u00b7 ")
            metaText.visibility = if (metaParts.isEmpty()) View.GONE else View.VISIBLE
            // The listener is set again on each bind, so a recycled holder calls back with its
            // current station.
            playButton.setOnClickListener { onPlay(station) }
            favoriteButton.text = itemView.context.getString(
                if (isFavorite) R.string.remove_favorite else R.string.add_favorite
            )
            favoriteButton.icon = ContextCompat.getDrawable(
                itemView.context,
                if (isFavorite) R.drawable.ic_delete else R.drawable.ic_star
            )
            favoriteButton.setOnClickListener { onToggleFavorite(station) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<RadioStation>() {
        override fun areItemsTheSame(oldItem: RadioStation, newItem: RadioStation): Boolean {
            // Rows are matched by id, so a station whose other fields change is treated as the
            // same row with changed content.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: RadioStation, newItem: RadioStation): Boolean {
            // Uses RadioStation's equals to decide whether a matched row must be rebound.
            return oldItem == newItem
        }
    }
}
