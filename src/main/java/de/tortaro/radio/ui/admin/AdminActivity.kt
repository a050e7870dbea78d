/*
 * Hosts the settings screen as a tabbed ViewPager2 whose tab labels and icons come from a
 * TabLayoutMediator, with swiping turned off so pages change only through the tabs. onCreate binds
 * kiosk and rotation settings before inflating the layout. It copies intent extras into the shared
 * AdminNavigationViewModel and can jump straight to the sender tab. The kiosk settings supplier
 * kept from binding is applied to the window again on every resume and focus gain. Any exception
 * during setup replaces the whole screen with a plain error label.
 */
package de.tortaro.radio.ui.admin

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.viewpager2.widget.ViewPager2
import de.tortaro.radio.R
import de.tortaro.radio.ui.DeviceLayoutClass
import de.tortaro.radio.ui.deviceLayoutClass
import de.tortaro.radio.ui.withFixedFontScale
import de.tortaro.radio.ui.bindScreenRotationSetting
import de.tortaro.radio.ui.kiosk.applyKioskWindowSettings
import de.tortaro.radio.ui.kiosk.bindKioskModeSettings
import de.tortaro.radio.domain.model.KioskSettings

class AdminActivity : AppCompatActivity() {
    /**
     * Holds navigation requests taken from the intent; being scoped to this activity, it outlives
     * configuration changes.
     */
    val navigationViewModel: AdminNavigationViewModel by viewModels()
    /**
     * Stays null if onCreate fails before binding, and then resume and focus changes skip the
     * kiosk window settings.
     */
    private var currentKioskSettings: (() -> KioskSettings)? = null

    override fun attachBaseContext(newBase: Context) {
        // This activity's resources come from the wrapped context, so the wrapping must happen
        // here, before any view is inflated.
        super.attachBaseContext(newBase.withFixedFontScale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A single try covers all setup, so a failure in binding, inflation or any findViewById
        // falls back to showSettingsError instead of crashing.
        try {
            Log.i(TAG, "Navigation: settings opened.")
            // Called before setContentView; the returned function is called again later to read
            // the settings as they are at that moment.
            currentKioskSettings = bindKioskModeSettings()
            bindScreenRotationSetting()
            setContentView(R.layout.activity_admin)

            findViewById<MaterialButton>(R.id.adminBackButton).setOnClickListener {
                Log.i(TAG, "Navigation: leaving settings via back button.")
                finish()
            }
            // Runs before the adapter is set, so pending values are already in the view model when
            // pages are created.
            handleNavigationExtras()

            val tabLayout = findViewById<TabLayout>(R.id.adminTabLayout)
            val pager = findViewById<ViewPager2>(R.id.adminViewPager)
            applyResponsiveAdminLayout(tabLayout)
            pager.adapter = AdminPagerAdapter(this)
            pager.offscreenPageLimit = 1
            // With swiping off, users switch pages only by tapping tabs.
            pager.isUserInputEnabled = false
            // Positions must follow the page order of AdminPagerAdapter. Any position above 5 gets
            // the info/update label and icon.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                tab.text = getString(
                    when (position) {
                        0 -> R.string.tab_display
                        1 -> R.string.tab_operation
                        2 -> R.string.tab_sender
                        3 -> R.string.tab_pin
                        4 -> R.string.tab_diagnosis
                        5 -> R.string.tab_kiosk
                        else -> R.string.tab_info_update
                    },
                )
                tab.setIcon(
                    when (position) {
                        0 -> R.drawable.ic_visibility
                        1 -> R.drawable.ic_settings
                        2 -> R.drawable.ic_radio
                        3 -> R.drawable.ic_lock
                        4 -> R.drawable.ic_graphic_eq
                        5 -> R.drawable.ic_lock
                        else -> R.drawable.ic_info
                    },
                )
            }.attach()

            // Runs after attach so the selected tab follows the pager; passing false jumps there
            // without a scroll animation.
            if (intent.getBooleanExtra(AdminActivityExtras.EXTRA_OPEN_SEARCH, false)) {
                // The station search lives on the sender tab.
                pager.setCurrentItem(2, false)
            }
        } catch (error: Exception) {
            Log.e(TAG, "Could not open settings.", error)
            showSettingsError()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "Navigation: settings resumed.")
        // Calls the supplier each time, so current settings are used rather than a value captured
        // in onCreate.
        currentKioskSettings?.let { settings -> applyKioskWindowSettings(settings()) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies only on gaining focus, for example when a dialog or system panel closes over
        // this window.
        if (hasFocus) {
            currentKioskSettings?.let { settings -> applyKioskWindowSettings(settings()) }
        }
    }

    /**
     * Missing or blank extras are ignored, leaving any value already in the view model unchanged;
     * after rotation, the same intent sets the same values again.
     */
    private fun handleNavigationExtras() {
        intent.getStringExtra(AdminActivityExtras.EXTRA_SEARCH_QUERY)
            ?.takeIf { it.isNotBlank() }
            ?.let { navigationViewModel.pendingSearchQuery = it }
        intent.getStringExtra(AdminActivityExtras.EXTRA_REPLACEMENT_STATION_ID)
            ?.takeIf { it.isNotBlank() }
            ?.let { navigationViewModel.pendingReplacementStationId = it }
    }

    /**
     * Replaces whatever content was set, so a layout inflated before a later failure is discarded;
     * the padding is in raw pixels, not dp.
     */
    private fun showSettingsError() {
        val label = TextView(this)
        label.setText(R.string.settings_load_failed)
        label.setTextColor(getColor(R.color.text_primary))
        label.textSize = 22f
        label.gravity = Gravity.CENTER
        label.setPadding(32, 32, 32, 32)
        setContentView(label)
    }

    /** Tightens spacing and shows an icon-only back button on compact devices. */
    private fun applyResponsiveAdminLayout(tabLayout: TabLayout) {
        val configuration = resources.configuration
        // Only the compact class is changed; other classes keep the XML layout as inflated.
        if (configuration.deviceLayoutClass() != DeviceLayoutClass.COMPACT) return

        val padding = dp(8)
        findViewById<LinearLayout>(R.id.adminRoot).setPadding(
            padding,
            padding,
            padding,
            padding,
        )
        findViewById<TextView>(R.id.adminTitle).textSize = 24f

        findViewById<MaterialButton>(R.id.adminBackButton).apply {
            // Clears the label so only the icon shows, while the content description keeps the
            // button accessible.
            text = ""
            contentDescription = getString(R.string.admin_back)
            minWidth = 0
            iconPadding = 0
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            layoutParams = layoutParams.apply {
                // A 52 dp square button, for example 156 px at density 3.0.
                width = dp(52)
                height = dp(52)
            }
        }

        tabLayout.apply {
            tabMode = TabLayout.MODE_SCROLLABLE
            tabGravity = TabLayout.GRAVITY_START
            isInlineLabel = true
        }
        (tabLayout.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
            layoutParams.topMargin = dp(6)
            // Assigning layoutParams again makes the view request a new layout with the changed
            // margin.
            tabLayout.layoutParams = layoutParams
        }
        findViewById<ViewGroup>(R.id.adminViewPager).apply {
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = dp(6)
            }
        }
    }

    /**
     * Scales by screen density and truncates, for example 8 dp at density 2.75 gives 22.0, which
     * becomes 22 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val TAG = "AdminActivity"
    }
}
