/*
 * Supplies the admin settings pages to a ViewPager2 and creates a new fragment for each position.
 */
package de.tortaro.radio.ui.admin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class AdminPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * Must match the branches in createFragment; a larger count would show display settings again
     * for the extra pages.
     */
    override fun getItemCount(): Int = 7

    /**
     * Any position outside 0..6 falls back to display settings instead of throwing.
     */
    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> DisplaySettingsFragment()
            1 -> OperationSettingsFragment()
            2 -> SenderSettingsFragment()
            3 -> PinSettingsFragment()
            4 -> DiagnosisSettingsFragment()
            5 -> KioskSettingsFragment()
            6 -> InfoUpdateFragment()
            else -> DisplaySettingsFragment()
        }
}
