/*
 * Checks the favourites pager on the main screen against favourites stored in the app's database,
 * on a screen configured as 800 by 1280 dp in portrait. The test stores eight favourites, then
 * checks the paging and the page dots, playback from the primary card, the warning state of a
 * disturbed station, and the PIN-protected replace action that opens the settings search with
 * extras. Favourites are removed after each test, because the database outlives it.
 */
package de.tortaro.radio.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.awaitUntil
import de.tortaro.radio.launchMain
import de.tortaro.radio.stubStation
import de.tortaro.radio.ui.admin.AdminActivity
import de.tortaro.radio.ui.player.PlayerStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The favourites on the main screen, from the app's database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp-port")
class HomeFragmentTest {
    /**
     * A getter, so each use reads the application of the current test.
     */
    private val repository get() = (RuntimeEnvironment.getApplication() as TortaroApp).radioRepository

    @After
    fun removeFavourites() = runBlocking {
        repository.favorites.first().forEach { repository.removeFavorite(it) }
    }

    @Test
    fun favouritesShowOnPagesWithDotsPlayOnTapAndOfferReplacement() {
        // The second station is stored as disturbed, so its tile shows the warning state.
        val primary = stubStation("SWR3")
        val broken = stubStation("Schlagerwelle Saar", disturbed = true)
        val last = stubStation("KEXP")
        val others = listOf("Deutschlandfunk", "Jazz FM", "Classic FM", "BBC Radio 4").map { stubStation(it) }
        runBlocking {
            // Clears any leftovers before this test's own eight favourites are added.
            removeFavourites()
            (listOf(primary, broken) + others + stubStation("FM4") + last).forEach { repository.addFavorite(it) }
            repository.setPrimaryFavorite(primary.id)
            // Auto-expand is switched off, so the player panel does not expand when the primary
            // card starts playback.
            repository.saveAutoExpandPlayerPanel(false)
            // Switching protection off and on again resets the PIN to the default "1234", which
            // the dialog below is given.
            repository.saveAdminPinEnabled(false)
            repository.saveAdminPinEnabled(true)
        }
        val activity = launchMain().get()
        val pager = activity.findViewById<ViewPager2>(R.id.favoritesPager)
        val dots = activity.findViewById<LinearLayout>(R.id.pageIndicator)
        // ViewPager2's first child is its internal RecyclerView. A page not yet bound returns
        // null.
        fun page(position: Int): View? =
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView

        // The primary page, then six tiles, then the one left over.
        awaitUntil { pager.adapter?.itemCount == 3 && dots.childCount == 3 && page(0) != null }
        // With more than one page, the dots are shown, and alpha 1 marks the current page.
        assertTrue(dots.isShown)
        assertEquals(primary.name, page(0)!!.findViewById<TextView>(R.id.primaryFavoriteName).text)
        assertEquals(1f, dots.getChildAt(0).alpha)

        // Tapping the primary card starts it: the station becomes current and the status leaves
        // IDLE. Stopping it again keeps playback from running into the later steps.
        page(0)!!.findViewById<View>(R.id.primaryFavoriteCard).performClick()
        awaitUntil {
            activity.playerViewModel.uiState.value.let { it.currentStation?.id == primary.id && it.status != PlayerStatus.IDLE }
        }
        activity.playerViewModel.stop()

        // Eight favourites minus the primary one leaves seven tiles: six on page 1 and one on page
        // 2, which makes three pages.
        pager.setCurrentItem(1, false)
        awaitUntil { page(1)?.findViewById<RecyclerView>(R.id.favoritePageGrid)?.childCount == 6 }
        assertEquals(1f, dots.getChildAt(1).alpha)
        val tiles = page(1)!!.findViewById<RecyclerView>(R.id.favoritePageGrid).let { grid ->
            (0 until grid.childCount).map { grid.getChildAt(it) }
        }
        fun tile(name: String) = tiles.single { it.findViewById<TextView>(R.id.stationTileName).text == name }
        // An undisturbed station has no replace button.
        assertEquals(View.GONE, tile(others[0].name).findViewById<View>(R.id.replaceStationButton).visibility)
        val brokenTile = tile(broken.name)
        val logo = brokenTile.findViewById<ImageView>(R.id.stationLogoImage)
        // A disturbed station shows the warning drawable instead of its logo.
        assertEquals(R.drawable.ic_warning, shadowOf(logo.drawable).createdFromResId)

        // Replace asks for the PIN, then opens the settings' search for a similar station.
        val replace = brokenTile.findViewById<View>(R.id.replaceStationButton)
        assertTrue(replace.isShown)
        replace.performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val pinDialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(pinDialog.window!!.decorView)!!.setText("1234")
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // peek waits without taking the intent off the queue, so nextStartedActivity below still
        // returns it.
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(AdminActivity::class.java.name, search.component?.className)
        // The intent asks the admin screen to open its search, with the station's id and name as
        // extras.
        assertTrue(search.getBooleanExtra("extra_open_search", false))
        assertEquals(broken.id, search.getStringExtra("extra_replacement_station_id"))
        assertEquals(broken.name, search.getStringExtra("extra_search_query"))

        // The dots follow the page count.
        runBlocking { repository.removeFavorite(last) }
        // Removing the last favourite leaves six tiles, which fit on page 1, so the pager and the
        // dots drop to two.
        awaitUntil { pager.adapter?.itemCount == 2 && dots.childCount == 2 }
    }

    /**
     * Depth-first in child order, returning the dialog's first EditText or null.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
