/*
 * Opens the admin activity straight on its search tab under Robolectric and drives it against the
 * stub directory. Covered are searching, starting playback in the main activity, toggling a
 * favourite with and without the admin PIN, the messages for short, blank, failing and
 * network-less queries, and the replacement search for a broken favourite. The helpers wait until
 * the search view model's state and the adapter's list agree, so assertions never read a list
 * still being diffed. The repository is the app's shared one, so tests reset the settings and
 * cached rows they rely on.
 */
package de.tortaro.radio.ui.search

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.api.dto.StationDto
import de.tortaro.radio.data.awaitDialog
import de.tortaro.radio.data.awaitUntil
import de.tortaro.radio.data.findEditText
import de.tortaro.radio.data.local.db.StationEntityMapper
import de.tortaro.radio.data.withUnreachableHosts
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.MainActivity
import de.tortaro.radio.ui.admin.AdminActivity
import de.tortaro.radio.ui.admin.AdminActivityExtras
import de.tortaro.radio.ui.admin.SenderSettingsFragment
import de.tortaro.radio.ui.admin.createReplacementIntent
import de.tortaro.radio.ui.consumePlayStation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The search tab in the settings (Sender, Suche) against the stub directory. */
@RunWith(RobolectricTestRunner::class)
class SearchTabTest {
    private val app = RuntimeEnvironment.getApplication() as TortaroApp
    private val repository = app.radioRepository

    /**
     * The open-search extra is added to whatever intent is passed, so the replacement test can
     * reuse its own intent. The wait covers the search fragment appearing after setup.
     */
    private fun openSearch(intent: Intent = Intent(app, AdminActivity::class.java)): AdminActivity {
        intent.putExtra(AdminActivityExtras.EXTRA_OPEN_SEARCH, true)
        val activity = Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
        awaitUntil { activity.findViewById<View>(R.id.searchButton) != null }
        return activity
    }

    private fun AdminActivity.search(query: String): List<RadioStation> {
        findViewById<EditText>(R.id.searchInput).setText(query)
        findViewById<View>(R.id.searchButton).performClick()
        return awaitResults { !it.isLoading }
    }

    /** The list on screen once the search state meets [done]. */
    private fun AdminActivity.awaitResults(done: (SearchUiState) -> Boolean): List<RadioStation> {
        // Reaches the view model through the nested search fragment, so ViewModelProvider returns
        // the instance that fragment already uses rather than a new one.
        val sender = supportFragmentManager.fragments.filterIsInstance<SenderSettingsFragment>().single()
        val fragment = sender.childFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        val state = ViewModelProvider(fragment)[SearchViewModel::class.java].uiState
        val adapter = findViewById<RecyclerView>(R.id.searchResults).adapter as SearchResultsAdapter
        // Both conditions are needed because the state can be done before the adapter's
        // asynchronous diff has updated currentList.
        awaitUntil { done(state.value) && adapter.currentList == state.value.results }
        return adapter.currentList
    }

    /**
     * Returns null for a hidden view, so a test can assert that a message is not shown.
     */
    private fun AdminActivity.text(id: Int) = findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }

    private fun AdminActivity.row(position: Int): View {
        // Polls because the RecyclerView binds its rows only after layout.
        awaitUntil { findViewById<RecyclerView>(R.id.searchResults).findViewHolderForAdapterPosition(position) != null }
        return findViewById<RecyclerView>(R.id.searchResults).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun searchListsDirectoryStationsPlaysOneAndTogglesItsFavouriteBehindThePin() {
        runBlocking {
            // The default PIN (1234), switched on.
            repository.saveAdminPinEnabled(false)
            repository.saveAdminPinEnabled(true)
            // Neither favourite nor cached yet.
            JAZZ.forEach { uuid -> repository.getStationByUuid(uuid)?.let { repository.removeFavorite(it) } }
        }
        val activity = openSearch()

        val results = activity.search("Jazz")
        // Results arrive in directory order, and that order is asserted exactly.
        assertEquals(JAZZ, results.map { it.id })
        // A search also writes every result into the local station cache.
        JAZZ.forEach { assertNotNull("stored in the cache", runBlocking { repository.getStationByUuid(it) }) }

        activity.row(0).findViewById<View>(R.id.playButton).performClick()
        // Play hands off to MainActivity by an intent that carries the chosen station.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(JAZZ[0], started.consumePlayStation()?.id)

        activity.row(0).findViewById<View>(R.id.favoriteButton).performClick()
        // With the PIN switched on, the favourite button asks for it before changing anything.
        val pinDialog = awaitDialog() as AlertDialog
        pinDialog.window!!.decorView.findEditText()!!.setText("1234")
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { runBlocking { repository.isFavorite(JAZZ[0]) } }
        // Once the favourite is stored, the row's button switches to its remove label.
        awaitUntil { activity.row(0).findViewById<Button>(R.id.favoriteButton).text == "Favorit entfernen" }

        runBlocking { repository.saveAdminPinEnabled(false) }
        activity.row(0).findViewById<View>(R.id.favoriteButton).performClick()
        awaitUntil { runBlocking { !repository.isFavorite(JAZZ[0]) } }
        // The latest dialog is still the first PIN dialog, proving no new one opened.
        assertSame("no PIN asked when off", pinDialog, ShadowDialog.getLatestDialog())
        // Restores the PIN setting for later tests that share the repository.
        runBlocking { repository.saveAdminPinEnabled(true) }
    }

    @Test
    fun shortQueriesFailingDirectoryAndNoNetworkAreAnswered() {
        val activity = openSearch()
        // A one-character query yields no results and a hint; a whitespace-only query gets the
        // empty-query hint instead.
        assertTrue(activity.search("S").isEmpty())
        assertEquals("Bitte mindestens 2 Zeichen eingeben.", activity.text(R.id.searchMessage))
        activity.search("  ")
        assertEquals("Bitte einen Suchbegriff eingeben.", activity.text(R.id.searchMessage))

        // Nothing cached for "Swiss": a failing directory is an error, no network is no result.
        runBlocking { SWISS.forEach { repository.dao.deleteNonFavorite(it) } }
        // withUnreachableHosts makes the directory calls fail while a network is still reported,
        // and that case shows the error text.
        assertTrue(withUnreachableHosts { activity.search("Swiss") }.isEmpty())
        assertEquals("Suche fehlgeschlagen. Bitte Verbindung prüfen.", activity.text(R.id.searchError))

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities on the active network mean no usable connection. The search then ends
        // with no results, no error, a "nothing found" message and nothing cached.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertTrue(activity.search("Swiss").isEmpty())
        assertNull(activity.text(R.id.searchError))
        assertEquals("Keine Sender gefunden.", activity.text(R.id.searchMessage))
        assertNull(runBlocking { repository.getStationByUuid(SWISS[0]) })
    }

    @Test
    fun replacementSearchOffersSimilarStationsButNotTheBrokenOne() {
        // The broken favourite is stored with lastcheckok 0 and genre tags, which the replacement
        // search can use to find similar stations.
        val broken = StationEntityMapper.fromDto(
            StationDto(
                stationUuid = SWR4_BW, name = "SWR4 Baden-Württemberg", url = "https://streams.radio-stub.example/stream/swr4bw",
                country = "Germany", language = "german", tags = "schlager,oldies", lastcheckok = 0,
            ),
            isFavorite = false,
        )
        runBlocking { repository.dao.upsert(broken) }
        // The replacement intent prefills the query with the broken station's name and runs the
        // search without a click.
        val activity = openSearch(createReplacementIntent(app, broken.toRadioStation()))

        // Waits on hasSearched instead of calling search, because this search starts on its own.
        val results = activity.awaitResults { it.hasSearched }
        assertEquals("SWR4 Baden-Württemberg", activity.findViewById<EditText>(R.id.searchInput).text.toString())
        assertEquals("Ähnliche Sender zum Ersetzen des gestörten Favoriten:", activity.text(R.id.searchMessage))
        assertTrue(results.any { it.id == SWR4_RP })
        // The broken station itself is left out even though its name is the query.
        assertFalse(results.any { it.id == SWR4_BW })
    }

    private companion object {
        val JAZZ = listOf(
            "230d977e-e225-4159-8720-771f8ca81811", "88daf401-6b40-43ef-a54b-0c4e010c4759", "5affb229-7631-4992-b0ce-583505c6af07",
        )
        const val SWR4_RP = "5d9fc3b3-4d46-48ba-83c7-aca1569b1efe"
        const val SWR4_BW = "7f26144b-9828-4fcd-99a5-4a7bb1fee08f"
        /**
         * SWISS shares its first UUID with JAZZ; deleteNonFavorite in the second test removes that
         * cached row only when it is not a favourite.
         */
        val SWISS = listOf("230d977e-e225-4159-8720-771f8ca81811", "fc891b4a-6a50-4f4d-b4d6-6a3a47469a4d")
    }
}
