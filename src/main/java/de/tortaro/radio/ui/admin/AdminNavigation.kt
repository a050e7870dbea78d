package de.tortaro.radio.ui.admin

import android.content.Context
import android.content.Intent
import de.tortaro.radio.domain.model.RadioStation

/**
 * Opens the admin search already filled with the station's name, and carries its id and name as
 * the station to replace.
 */
fun createReplacementIntent(context: Context, station: RadioStation): Intent =
    Intent(context, AdminActivity::class.java).apply {
        putExtra("extra_open_search", true)
        putExtra("extra_replacement_station_id", station.id)
        putExtra("extra_replacement_station_name", station.name)
        putExtra("extra_search_query", station.name)
    }
