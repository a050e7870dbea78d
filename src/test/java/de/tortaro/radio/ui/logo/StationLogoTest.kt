/*
 * Drives the main activity under Robolectric with four favourites and checks which logo each home
 * tile shows. A station's favicon wins over a manifest override, and a station with only an
 * override gets the manifest URL. A broken image or no logo falls back to the app icon. The test
 * then checks that a view rebound to another station drops the late answer for the first one, and
 * that the now-playing logo follows the same lookup. An image counts as shown only when the bitmap
 * on screen is the one Coil's memory cache holds for that URL.
 */
package de.tortaro.radio.ui.logo

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.drawable.CrossfadeDrawable
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.awaitUntil
import de.tortaro.radio.launchMain
import de.tortaro.radio.runFor
import de.tortaro.radio.stubStation
import java.io.File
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
import org.robolectric.shadows.ShadowBitmapFactory

/** Station logos on the home tiles and in the now-playing box, from the stub's favicons and manifest. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp-port")
class StationLogoTest {
    /**
     * A getter, so each use reads the repository of the application Robolectric set up for the
     * running test.
     */
    private val repository get() = (RuntimeEnvironment.getApplication() as TortaroApp).radioRepository

    @After
    fun removeFavourites() = runBlocking {
        repository.favorites.first().forEach { repository.removeFavorite(it) }
    }

    @Test
    fun faviconOverrideOrPlaceholderShowsAndAReboundViewKeepsItsStation() {
        // A device decodes no text as an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val withFavicon = stubStation("SWR3") // the manifest lists it too: the favicon comes first
        val withOverride = stubStation("UNSERDING") // no favicon
        val brokenImage = stubStation("SR kultur") // its favicon is no image; not in the manifest
        val withoutLogo = stubStation("Classic Rock Radio")
        val overrideUrl = "https://logos.example/Treckstube_Radio/station-logos/unserding.png"
        runBlocking {
            removeFavourites()
            listOf(withFavicon, withOverride, brokenImage, withoutLogo).forEach { repository.addFavorite(it) }
            repository.setPrimaryFavorite(null)
            repository.saveAutoExpandPlayerPanel(false)
        }
        val activity = launchMain().get()
        val pager = activity.findViewById<ViewPager2>(R.id.favoritesPager)
        // Searches only the pager's first page and matches tiles by their shown name. Returns null
        // while the page or its grid is not yet bound, so it can be polled.
        fun logo(name: String): ImageView? {
            val grid = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<RecyclerView>(R.id.favoritePageGrid) ?: return null
            return (0 until grid.childCount).map { grid.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.stationTileName).text == name }
                ?.findViewById(R.id.stationLogoImage)
        }

        // Waits for both network-loaded logos before the fallbacks are judged.
        awaitUntil(15_000) {
            logo(withFavicon.name)?.shows(withFavicon.faviconUrl!!) == true &&
                logo(withOverride.name)?.shows(overrideUrl) == true
        }
        // Gives the failing and absent loads time to finish, so the placeholder check does not
        // pass merely because nothing has loaded yet.
        runFor(2_000)
        listOf(brokenImage, withoutLogo).forEach {
            assertEquals(it.name, R.drawable.tortaro_radio_icon_original, shadowOf(logo(it.name)!!.drawable).createdFromResId)
        }
        // The downloaded manifest is kept on disk in the app's files directory.
        assertTrue(File(activity.filesDir, "station_logos.json").readText().contains(overrideUrl))

        // The override answer for the earlier station must not land on the rebound view.
        logo(withFavicon.name)!!.apply {
            // Starts a load for the override station, then at once rebinds the view to the favicon
            // station. After 500 ms the view must still show the favicon, so the first request's
            // result was not applied.
            loadStationLogo(withOverride)
            loadStationLogo(withFavicon)
            runFor(500)
            assertTrue(shows(withFavicon.faviconUrl!!))
        }

        val nowPlaying = activity.findViewById<ImageView>(R.id.nowPlayingLogoImage)
        // Playing a station fills the now-playing box, whose logo resolves the override the same
        // way as the tiles.
        activity.playerViewModel.play(withOverride, "Test")
        awaitUntil { nowPlaying.shows(overrideUrl) }
        activity.playerViewModel.stop()
    }

    /** Whether the view shows the image Coil loaded from [url]. */
    private fun ImageView.shows(url: String): Boolean {
        // A crossfade wraps the new image, so its end drawable is the bitmap to compare; any other
        // drawable, such as the placeholder, counts as not shown.
        val bitmap = when (val shown = drawable) {
            is CrossfadeDrawable -> (shown.end as? BitmapDrawable)?.bitmap
            is BitmapDrawable -> shown.bitmap
            else -> null
        } ?: return false
        val cache = Coil.imageLoader(context).memoryCache ?: return false
        // The check compares by identity, so an equal-looking bitmap under the same key does not
        // count.
        return cache.keys.any { it.key == url && cache[it]?.bitmap === bitmap }
    }
}
