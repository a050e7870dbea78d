/*
 * Supplies the three pages of the sender settings pager: search, favorites and station list
 * settings.
 */
package de.tortaro.radio.ui.admin

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.tortaro.radio.ui.search.SearchFragment

class SenderPagerAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    /**
     * This count must match the branches below and the tab labels in `SenderSettingsFragment`.
     */
    override fun getItemCount(): Int = 3

    /**
     * Any position from 2 upward yields the station list page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> SearchFragment()
        1 -> AdminFavoritesFragment()
        else -> StationListSettingsFragment()
    }
}
