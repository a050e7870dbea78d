/*
 * Builds the sender settings screen as a `ViewPager2` with three pages from `SenderPagerAdapter`,
 * linked to a `TabLayout`. `TabLayoutMediator` creates one tab per page and labels it by position.
 * The positions it uses must stay in the same order as the adapter's.
 */
package de.tortaro.radio.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.tortaro.radio.R

class SenderSettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_sender_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabLayout = view.findViewById<TabLayout>(R.id.senderTabLayout)
        val viewPager = view.findViewById<ViewPager2>(R.id.senderViewPager)

        // Passing the fragment itself makes the pages its child fragments, tied to this fragment's
        // lifecycle.
        viewPager.adapter = SenderPagerAdapter(this)
        // With only three pages, a limit of 3 keeps every page created while switching tabs.
        viewPager.offscreenPageLimit = 3

        // `attach()` creates the tabs and keeps the selected tab and the current page in sync.
        // Position 0 is search, 1 is favorites, and all others are the station list.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getString(
                when (position) {
                    0 -> R.string.tab_search
                    1 -> R.string.tab_favorites
                    else -> R.string.tab_station_list
                },
            )
            tab.setIcon(
                when (position) {
                    0 -> R.drawable.ic_search
                    1 -> R.drawable.ic_star
                    else -> R.drawable.ic_refresh
                },
            )
        }.attach()
    }
}
