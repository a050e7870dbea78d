/*
 * Backs an admin list of favourite radio stations where rows can be dragged into a new order,
 * marked as primary or removed. submitFavorites replaces the whole list and the primary id, then
 * redraws every row. moveItem swaps entries in place while a drag runs, and currentStations hands
 * the caller a snapshot of the resulting order. Each row reports taps and drag starts through the
 * three constructor callbacks, passing the bound station or holder.
 */
package de.tortaro.radio.ui.admin

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.domain.model.RadioStation
import java.util.Collections

class AdminFavoritesAdapter(
    private val onRemove: (RadioStation) -> Unit,
    private val onPrimaryClick: (RadioStation) -> Unit,
    private val onDragStart: (RecyclerView.ViewHolder) -> Unit
) : RecyclerView.Adapter<AdminFavoritesAdapter.ViewHolder>() {

    /**
     * Backing list in display order; moveItem reorders it in place, so it can differ from the list
     * last submitted.
     */
    private val stations = mutableListOf<RadioStation>()
    /**
     * Compared with each station's id while binding; null leaves no row marked as primary.
     */
    private var primaryFavoriteId: String? = null

    fun submitFavorites(newStations: List<RadioStation>, newPrimaryFavoriteId: String?) {
        stations.clear()
        stations.addAll(newStations)
        primaryFavoriteId = newPrimaryFavoriteId
        // A full refresh is used because both the list and the primary marker may change in one
        // call.
        notifyDataSetChanged()
    }

    /**
     * Returns false and changes nothing when either index is outside the list; otherwise it swaps
     * the two entries, so a move from 0 to 2 in [A, B, C] gives [C, B, A].
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition !in stations.indices || toPosition !in stations.indices) return false
        Collections.swap(stations, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Returns a copy, so later drags do not change a list the caller already holds.
     */
    fun currentStations(): List<RadioStation> = stations.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_admin_favorite, parent, false)
        )

    override fun getItemCount(): Int = stations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(stations[position], stations[position].id == primaryFavoriteId)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dragHandle: ImageView = itemView.findViewById(R.id.favoriteDragHandle)
        private val nameText: TextView = itemView.findViewById(R.id.favoriteName)
        private val detailText: TextView = itemView.findViewById(R.id.favoriteDetails)
        private val warningIcon: ImageView = itemView.findViewById(R.id.favoriteWarningIcon)
        private val primaryButton: MaterialButton = itemView.findViewById(R.id.primaryFavoriteButton)
        private val removeButton: MaterialButton = itemView.findViewById(R.id.removeFavoriteButton)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(station: RadioStation, isPrimary: Boolean) {
            nameText.text = station.name
            detailText.text = stationDetails(station)
            // Hides the detail line when stationDetails finds nothing to show, so the row leaves
            // no empty gap.
            detailText.visibility = if (detailText.text.isNotBlank()) View.VISIBLE else View.GONE
            warningIcon.visibility = if (station.isDisturbed) View.VISIBLE else View.GONE
            primaryButton.text = itemView.context.getString(
                if (isPrimary) R.string.primary_favorite_active else R.string.primary_favorite_set
            )
            primaryButton.contentDescription = itemView.context.getString(
                if (isPrimary) {
                    R.string.primary_favorite_content_description
                } else {
                    R.string.primary_favorite_set_content_description
                }
            )
            primaryButton.setIconResource(
                if (isPrimary) R.drawable.ic_star else R.drawable.ic_star_outline
            )
            // Listeners are set again on every bind because holders are recycled, and each lambda
            // must capture the station now shown.
            primaryButton.setOnClickListener { onPrimaryClick(station) }
            removeButton.setOnClickListener { onRemove(station) }
            // A long press anywhere on the row starts a drag; returning true consumes the press.
            itemView.setOnLongClickListener {
                onDragStart(this)
                true
            }
            // Touching down on the handle starts a drag at once, with no long press; returning
            // false leaves the event to other handlers.
            dragHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) onDragStart(this)
                false
            }
        }

        /**
         * Joins non-blank country, language and codec plus a positive bitrate with " · ", e.g. "DE
         * · MP3 · 128 kbit/s"; with none present it returns an empty string.
         */
        private fun stationDetails(station: RadioStation): String =
            listOfNotNull(
                station.countryCode?.takeIf { it.isNotBlank() },
                station.language?.takeIf { it.isNotBlank() },
                station.codec?.takeIf { it.isNotBlank() },
                station.bitrate?.takeIf { it > 0 }?.let { "$it kbit/s" }
            ).joinToString(" · ")
    }
}
