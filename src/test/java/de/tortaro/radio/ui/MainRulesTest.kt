package de.tortaro.radio.ui

import de.tortaro.radio.ui.PlayerPanelSwipeAction.EXPAND
import de.tortaro.radio.ui.PlayerPanelSwipeAction.RESTORE
import de.tortaro.radio.ui.player.PlayerStatus
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The main screen's pure rules: panel swipe and mode, clock formats, responsive sizes. */
class MainRulesTest {
    @Test
    fun swipeMovesAlongThePanelAxisOnly() {
        fun swipe(dx: Float, dy: Float, landscape: Boolean = false, expanded: Boolean = false) =
            detectPlayerPanelSwipe(dx, dy, landscape, expanded, minimumDistancePx = 64f)
        assertEquals(EXPAND, swipe(0f, -64f))
        assertEquals(RESTORE, swipe(0f, 100f, expanded = true))
        assertEquals(null, swipe(0f, -100f, expanded = true))
        assertEquals(null, swipe(0f, 100f))
        assertEquals(null, swipe(0f, -63f))
        // The axis must win by 25 %: 100 against 80 does, 100 against 81 does not.
        assertEquals(EXPAND, swipe(80f, -100f))
        assertEquals(null, swipe(81f, -100f))
        assertEquals(EXPAND, swipe(-100f, 0f, landscape = true))
        assertEquals(RESTORE, swipe(100f, 0f, landscape = true, expanded = true))
        assertEquals(null, swipe(0f, -100f, landscape = true))
    }

    @Test
    fun panelModeExpandsOncePerSessionAndCollapsesWhenPlaybackEnds() {
        val panel = PlayerPanelModeController()
        // Waits for the stored setting, then expands once on PLAYING.
        assertFalse(panel.onPlayerState(1, PlayerStatus.PLAYING, true, autoExpandSettingLoaded = false))
        assertTrue(panel.onPlayerState(1, PlayerStatus.PLAYING, true, autoExpandSettingLoaded = true))
        // Restored by hand, it stays restored for the rest of the session.
        panel.setExpanded(false)
        assertFalse(panel.onPlayerState(1, PlayerStatus.PLAYING, true, true))
        // A panel expanded by hand collapses when playback ends, not while idle.
        panel.toggle()
        assertTrue(panel.onPlayerState(1, PlayerStatus.STOPPED, true, true))
        panel.toggle()
        assertFalse(panel.onPlayerState(1, PlayerStatus.STOPPED, true, true))
        assertTrue(panel.isExpanded())
        panel.setExpanded(false)
        // Switched off, the session's expansion is spent: turning it on later does not expand.
        assertFalse(panel.onPlayerState(2, PlayerStatus.PLAYING, false, true))
        assertFalse(panel.onPlayerState(2, PlayerStatus.PLAYING, true, true))
        // A new session expands again.
        assertTrue(panel.onPlayerState(3, PlayerStatus.PLAYING, true, true))
        // After recreation the same session id seen LOADING again counts as a new session.
        val restored = PlayerPanelModeController()
        restored.restore(panel.snapshot().copy(isExpanded = false))
        restored.onPlayerState(3, PlayerStatus.LOADING, true, true)
        assertTrue(restored.onPlayerState(3, PlayerStatus.PLAYING, true, true))
        // Without the LOADING edge a restored spent session stays as it is.
        val resumed = PlayerPanelModeController()
        resumed.restore(panel.snapshot().copy(isExpanded = false))
        assertFalse(resumed.onPlayerState(3, PlayerStatus.PLAYING, true, true))
    }

    @Test
    fun clockFormatsTimeIn24Or12HoursAndTheDate() {
        val utc = TimeZone.getTimeZone("UTC")
        val time = 1_770_131_109_000L // 2026-02-03 15:05:09 UTC
        assertEquals("15:05:09", ClockTimeFormatter(true, Locale.US, utc).format(time))
        assertEquals("3:05:09 PM", ClockTimeFormatter(false, Locale.US, utc).format(time))
        assertEquals("Dienstag, 03.02.2026", ClockDateFormatter(Locale.GERMANY, utc).format(time))
        assertEquals("Tuesday, 03.02.2026", ClockDateFormatter(Locale.US, utc).format(time))
    }

    @Test
    fun responsiveSizesFollowScreenClassAndTextLines() {
        assertEquals(DeviceLayoutClass.COMPACT, deviceLayoutClass(599))
        assertEquals(DeviceLayoutClass.TABLET, deviceLayoutClass(600))
        assertEquals(DeviceLayoutClass.TABLET, deviceLayoutClass(839))
        assertEquals(DeviceLayoutClass.LARGE, deviceLayoutClass(840))
        assertEquals(240, compactLandscapePanelWidthDp(480))
        assertEquals(264, compactLandscapePanelWidthDp(600))
        assertEquals(300, compactLandscapePanelWidthDp(800))
        assertEquals(190, expandedLandscapeLogoSizeDp(2, 2))
        assertEquals(160, expandedLandscapeLogoSizeDp(2, 3))
        assertEquals(140, expandedLandscapeLogoSizeDp(3, 3))
        assertEquals(190, expandedLandscapeLogoSizeDp(-3, 4))
        assertEquals(160, expandedLandscapeLogoSizeDp(2, 4, maxSizeDp = 210))
    }
}
