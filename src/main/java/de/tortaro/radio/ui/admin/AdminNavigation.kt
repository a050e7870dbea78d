/*
 * Builds an intent that opens AdminActivity in search mode, carrying the station to replace and
 * prefilling the query with that station's name.
 */
package de.tortaro.radio.ui.admin

import android.content.Context
import android.content.Intent
import de.tortaro.radio.domain.model.RadioStation

fun createReplacementIntent(context: Context, station: RadioStation): Intent =
    Intent(context, AdminActivity::class.java).apply {
        putExtra(AdminActivityExtras.EXTRA_OPEN_SEARCH, true)
        putExtra(AdminActivityExtras.EXTRA_REPLACEMENT_STATION_ID, station.id)
        putExtra(AdminActivityExtras.EXTRA_REPLACEMENT_STATION_NAME, station.name)
        putExtra(AdminActivityExtras.EXTRA_SEARCH_QUERY, station.name)
    }
