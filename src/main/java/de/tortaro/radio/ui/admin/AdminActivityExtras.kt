/*
 * Keys under which callers put extras for AdminActivity, which reads the open-search flag, the
 * search query and the replacement station id.
 */
package de.tortaro.radio.ui.admin

/** Intent extra keys for opening [AdminActivity]. */
object AdminActivityExtras {
    const val EXTRA_OPEN_SEARCH = "extra_open_search"
    const val EXTRA_SEARCH_QUERY = "extra_search_query"
    const val EXTRA_REPLACEMENT_STATION_ID = "extra_replacement_station_id"
    const val EXTRA_REPLACEMENT_STATION_NAME = "extra_replacement_station_name"
}
