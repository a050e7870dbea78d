/*
 * Drives MainActivity under Robolectric against the stub's streams and checks what the screen, the
 * app's stream player and its diagnostics log show. Each test first stores its settings through
 * the app's repository, then launches the activity, optionally with a play-station intent, and
 * then waits for the result. Waiting goes through awaitUntil, which moves the main looper's clock
 * forward in step with real time (or faster) so that player work posted there runs. The @Before
 * method sets the same baseline settings for every test. The @After method releases the shared
 * player and removes SR3 from the favorites, so later tests start without playback and without SR3
 * as a favorite.
 */
package de.tortaro.radio.player

import android.content.DialogInterface
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.repository.RadioRepository
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.MainActivity
import de.tortaro.radio.ui.createPlayStationIntent
import de.tortaro.radio.ui.player.PlayerStatus
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Play/stop, volume, buffer and reconnect through MainActivity, playing the stub's streams (see HostApp for decoder and sound). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1280dp")
class PlaybackTest {
    /**
     * The application is shared by the activity and the test: its streamPlayer, radioRepository
     * and playerDiagnostics are the objects the assertions read.
     */
    private val app = RuntimeEnvironment.getApplication() as TortaroApp
    /**
     * Set only by launch(); reading activity before the first launch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after a second launch() it refers to the new
     * activity and not to the destroyed one.
     */
    private val activity get() = controller.get()

    /**
     * Runs before each test, so no test depends on values stored by an earlier one; tests that
     * need other values overwrite single settings after this.
     */
    @Before
    fun settings() = store {
        // Stream info must be shown, because several tests wait for its "<name> - Titel " prefix
        // as the sign that a stream is playing.
        saveShowStreamInfo(true)
        // With confirmation on, the stop button opens a dialog, which the first test answers both
        // ways.
        saveConfirmStop(true)
        // Off, so a launch without a station intent starts nothing; the first test turns it on
        // only for its relaunch.
        saveAutoPlayLastStation(false)
        saveShowBufferStatus(true)
        saveAudioBufferSettings(AudioBufferSettings(false, AudioBufferProfile.DEFAULT))
        savePreferHlsStream(false)
        // The reconnect test raises this to 4, which sets the count of stream starts it expects.
        saveReconnectMaxAttempts(3)
        // Needed by streamStarts() and by the HLS test, which both read the diagnostics entries.
        savePlayerDiagnosticsEnabled(true)
    }

    /**
     * Releasing the player after each test keeps a stream from an earlier test from playing into
     * the next one.
     */
    @After
    fun release() {
        app.streamPlayer.release()
        store { removeFavorite(SR3) }
    }

    @Test
    fun playsFromTileSearchAndLastStationAndStopsAfterConfirmation() {
        // favorites.first() takes the current list once; after every entry is removed, SR3 is the
        // only favorite, so home shows exactly one station tile.
        store { favorites.first().forEach { removeFavorite(it) }; addFavorite(SR3) }
        launch()
        val home = activity.findViewById<View>(R.id.kioskHomeContainer)
        // The tile appears only once home has loaded the favorites, so the test waits for it
        // before clicking.
        awaitUntil { clickable(home, SR3.name) != null }
        // clickable() finds the TextView carrying the name and climbs to the first ancestor that
        // has a click listener, which is the tile itself.
        clickable(home, SR3.name)!!.performClick()
        awaitUntil { text(R.id.streamInfoText)?.startsWith("SR 3 Saarlandwelle - Titel ") == true }
        assertEquals(activity.getString(R.string.player_status_playing), text(R.id.nowPlayingStatus))
        assertEquals(SR3.name, text(R.id.nowPlayingName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nowPlayingLogoImage).visibility)

        // newIntent hands the intent to the running activity, so DLF replaces SR3 without a new
        // activity being created.
        controller.newIntent(createPlayStationIntent(activity, DLF))
        awaitUntil { text(R.id.streamInfoText)?.startsWith("Deutschlandfunk - Titel ") == true }
        assertTrue(app.streamPlayer.isCurrentStation(DLF.id) && app.streamPlayer.isPlaying)

        // Confirm-stop is on, so this click only opens a dialog; the negative button dismisses it
        // and playback goes on.
        activity.findViewById<View>(R.id.playStopButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(PlayerStatus.PLAYING, activity.playerViewModel.uiState.value.status)
        // The second click opens a new dialog; its positive button stops playback and clears the
        // current station.
        activity.findViewById<View>(R.id.playStopButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(activity.getString(R.string.player_status_stopped), text(R.id.nowPlayingStatus))
        assertTrue(!app.streamPlayer.isPlaying && !app.streamPlayer.isCurrentStation(DLF.id))

        // The activity is destroyed and a fresh one is launched with no station intent; with
        // auto-play on, it resumes DLF as the last station played.
        controller.pause().stop().destroy()
        store { saveAutoPlayLastStation(true) }
        launch()
        awaitUntil { text(R.id.streamInfoText)?.startsWith("Deutschlandfunk - Titel ") == true }
        assertEquals(activity.getString(R.string.player_status_playing), text(R.id.nowPlayingStatus))
    }

    @Test
    fun volumeAndMuteGoThroughTheAudioService() {
        val audio = app.getSystemService(AudioManager::class.java)
        // Set before launch so the steps can be predicted: 5 up once gives 6, and down twice gives
        // 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        launch()
        val mute = activity.findViewById<MaterialButton>(R.id.muteButton)
        activity.findViewById<View>(R.id.volumeUpButton).performClick()
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        activity.findViewById<View>(R.id.volumeDownButton).performClick()
        activity.findViewById<View>(R.id.volumeDownButton).performClick()
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Mute sets the stream volume to 0 and switches the button to its unmute label and
        // volume-up icon. The second click restores 4, so the volume before muting is kept and not
        // reset.
        mute.performClick()
        idle()
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(activity.getString(R.string.unmute), mute.text)
        assertEquals(R.drawable.ic_volume_up, shadowOf(mute.icon).createdFromResId)
        mute.performClick()
        idle()
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(activity.getString(R.string.mute), mute.text)
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.icon).createdFromResId)
    }

    @Test
    fun bufferProfileAndPrebufferReachThePlayerAndTheBar() {
        // BALANCED with a forced ten-second prebuffer; the settings are stored before launch so
        // that the first start already uses them.
        store { saveAudioBufferSettings(AudioBufferSettings(true, AudioBufferProfile.BALANCED, ForcedPrebufferDuration.TEN_SECONDS)) }
        launch(SR3)
        // PREBUFFERING is checked first, then playing, so the test sees the hold-back phase before
        // the start.
        awaitUntil { activity.playerViewModel.uiState.value.status == PlayerStatus.PREBUFFERING }
        awaitUntil(20_000) { app.streamPlayer.isPlaying }
        // The profile alone would start at 3 s (the stub sends 2 s at once); the forced 10 s hold it back.
        awaitUntil { text(R.id.bufferStatusText)?.endsWith("von 15 s") == true }
        val bar = activity.findViewById<View>(R.id.bufferStatusContainer)
        assertEquals(View.VISIBLE, bar.visibility)
        // Once playing, at least 8 s must be buffered, which the forced prebuffer accounts for.
        assertTrue(app.streamPlayer.totalBufferedDurationMs >= 8_000)

        // Hiding the bar is a display setting only: the bar disappears and playback goes on.
        store { saveShowBufferStatus(false) }
        awaitUntil { bar.visibility == View.GONE }
        assertTrue(app.streamPlayer.isPlaying)
    }

    @Test
    fun reconnectsWithinTheStoredAttemptsAndAfterNetworkRestore() {
        // With 4 attempts stored, the BROKEN station gets one first start plus four reconnects.
        store { saveReconnectMaxAttempts(4) }
        launch(BROKEN)
        // At speed 10 the looper clock runs ten times as fast as real time, so the waits between
        // reconnects pass quickly; 30 s of real time let about 300 s pass on that clock.
        awaitUntil(30_000, speed = 10) { activity.playerViewModel.uiState.value.status == PlayerStatus.ERROR }
        // 5 = the first start + 4 reconnects, counted from the stream_start entries in the
        // diagnostics.
        assertEquals(5, streamStarts())
        assertEquals(activity.getString(R.string.player_status_error_player_reconnect_exhausted), text(R.id.nowPlayingStatus))

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        // These are the callbacks the app registered with the shadow ConnectivityManager; calling
        // them directly acts like losing the network.
        val callbacks = shadowOf(connectivity).networkCallbacks
        callbacks.forEach { it.onLost(network) }
        idle()
        assertEquals(activity.getString(R.string.player_status_network_lost), text(R.id.nowPlayingStatus))
        val validated = ShadowNetworkCapabilities.newInstance()
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // onAvailable alone is followed by validated capabilities, as when a network comes back;
        // the status then reports the network as restored and a new round of starts begins.
        callbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, validated) }
        idle()
        assertEquals(activity.getString(R.string.player_status_network_restored), text(R.id.nowPlayingStatus))
        awaitUntil(30_000, speed = 10) { activity.playerViewModel.uiState.value.status == PlayerStatus.ERROR }
        // 9 = the 5 earlier starts + 4 more after the restore, which ends in the network-unstable
        // error and not in the exhausted one.
        assertEquals(9, streamStarts())
        assertEquals(activity.getString(R.string.player_status_error_network_unstable), text(R.id.nowPlayingStatus))
    }

    @Test
    fun hlsPreferenceFallsBackToTheOriginalStream() {
        // WORLD_HITS has the same id as HLS_STATION in StreamRulesTest, so the resolver offers HLS
        // for it. The test expects playback to end up on the original URL, with the fallback from
        // HLS to ORIGINAL recorded in the diagnostics.
        store { savePreferHlsStream(true) }
        launch(WORLD_HITS)
        awaitUntil { text(R.id.streamInfoText)?.startsWith("World Hits International - Titel ") == true }
        assertEquals(StreamTransport.ORIGINAL, app.streamPlayer.activeTransport.value)
        assertEquals(WORLD_HITS.url, app.streamPlayer.currentStationUrl)
        assertTrue(app.playerDiagnostics.entries.value.any { "transport_fallback" in it && "from=HLS to=ORIGINAL" in it })
        assertEquals(activity.getString(R.string.player_status_playing), text(R.id.nowPlayingStatus))
    }

    /**
     * With no station the intent is null and Robolectric builds a default one; setup() takes the
     * activity through create, start, resume and visible before returning.
     */
    private fun launch(station: RadioStation? = null) {
        controller = Robolectric.buildActivity(
            MainActivity::class.java,
            station?.let { createPlayStationIntent(app, it) },
        ).setup()
    }

    /**
     * Runs suspend repository calls on the test thread and blocks until they are done, so the
     * settings are stored before the next step.
     */
    private fun store(block: suspend RadioRepository.() -> Unit) = runBlocking { app.radioRepository.block() }

    /**
     * Null when the view is not in the current layout, which makes the awaitUntil conditions
     * simply false instead of throwing.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    private fun streamStarts(): Int {
        // The 200 ms of real time give entries still being written a chance to arrive before they
        // are counted.
        Thread.sleep(200)
        return app.playerDiagnostics.entries.value.count { "| stream_start |" in it }
    }

    /**
     * Depth-first, in child order. A matching TextView with no clickable ancestor gives null, and
     * the search then goes on with the next child.
     */
    private fun clickable(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) {
            var target: View? = view
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            return target
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) clickable(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Runs everything due on the main looper within the next 100 ms of its clock, such as dialog
     * results and status updates.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Waits while the main looper's clock (and so ExoPlayer's) runs [speed] times as fast as real time. */
    private fun awaitUntil(timeoutMs: Long = 15_000, speed: Long = 1, condition: () -> Boolean) {
        // The timeout is counted in real time, not in looper time.
        val end = System.currentTimeMillis() + timeoutMs
        var now = System.currentTimeMillis()
        // The condition is checked before any idling, so a condition that is already true returns
        // at once. When the time is up, check throws IllegalStateException.
        while (!condition()) {
            check(now < end) { "timed out" }
            Thread.sleep(20)
            // The looper is moved by the real time that passed times speed; for example, 21 ms
            // slept at speed 10 move its clock by 210 ms.
            val elapsed = System.currentTimeMillis() - now
            now += elapsed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed * speed))
        }
    }

    private companion object {
        /**
         * Each station's URL is this prefix plus a stream name. BROKEN is the station whose starts
         * all fail in the reconnect test.
         */
        const val STREAMS = "https://streams.radio-stub.example/stream/"
        val SR3 = RadioStation("6513270e-269e-4d37-b2a7-4de452e6b438", "SR 3 Saarlandwelle", STREAMS + "sr3")
        val DLF = RadioStation("4f426dcb-b394-4b36-bb2d-420f0f88080b", "Deutschlandfunk", STREAMS + "dlf")
        val BROKEN = RadioStation("451abd81-f1d6-4ed6-97f5-e837d70820fe", "Schlagerwelle Saar", STREAMS + "schlagerwelle")
        val WORLD_HITS = RadioStation("d23f9ea2-80bd-4b43-b25c-31903bbbcaec", "World Hits International", STREAMS + "worldhits")
    }
}
