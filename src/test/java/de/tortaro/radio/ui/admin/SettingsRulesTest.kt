/*
 * Plain JVM checks of the settings model with no Android runtime: how AdminPinSettings verifies
 * and keeps PINs, and how each settings type turns missing, blank or unknown stored values into
 * defaults. They also check that the preferences store's default constants match the model's own
 * defaults.
 */
package de.tortaro.radio.ui.admin

import de.tortaro.radio.data.local.RadioPreferencesStore
import de.tortaro.radio.domain.model.AdminPinSettings
import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import de.tortaro.radio.domain.model.KioskSettings
import de.tortaro.radio.domain.model.ReconnectSettings
import de.tortaro.radio.domain.model.StartOrientation
import de.tortaro.radio.domain.model.SyncSettings
import de.tortaro.radio.domain.model.SyncUpdateInterval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The PIN checks and the settings' defaults and fallbacks for missing or damaged stored values. */
class SettingsRulesTest {
    @Test
    fun adminPinChecks() {
        // With nothing stored, protection is on and the PIN is the default.
        val stored = AdminPinSettings.fromStored(enabled = null, pin = null)
        assertEquals(AdminPinSettings(enabled = true, pin = "1234"), stored)
        // A blank stored PIN falls back to the default.
        assertEquals("1234", AdminPinSettings.fromStored(true, " ").pin)
        // Input is trimmed before comparing, so " 1234 " passes.
        assertTrue(stored.verifies("1234") && stored.verifies(" 1234 "))
        // Empty, different and longer inputs all fail.
        assertFalse(stored.verifies("") || stored.verifies("4321") || stored.verifies("12345"))

        val custom = AdminPinSettings(enabled = true, pin = "5678")
        // While protection is on, a save keeps the new PIN.
        assertEquals("9999", custom.pinAfterSave("9999"))
        // Switching protection off resets the PIN; while off every input passes and no PIN is kept.
        val off = custom.withEnabled(false)
        assertEquals(AdminPinSettings(enabled = false, pin = "1234"), off)
        assertTrue(off.verifies("") && off.verifies("0000"))
        // While protection is off, a save returns the default PIN whatever was typed.
        assertEquals("1234", off.pinAfterSave("9999"))
        // Enabling settings that are already enabled returns an equal value.
        assertEquals(custom, custom.withEnabled(true))
    }

    @Test
    fun settingsDefaultsAndFallbacks() {
        // The kiosk starts locked down, and the store's defaults are the model's.
        assertEquals(KioskSettings(true, true, true, true, true), KioskSettings())
        // The store's default constants must build the same KioskSettings as the model's
        // no-argument constructor.
        with(RadioPreferencesStore) {
            assertEquals(
                KioskSettings(),
                KioskSettings(
                    DEFAULT_KIOSK_FULLSCREEN,
                    DEFAULT_KIOSK_HIDE_SYSTEM_BARS,
                    DEFAULT_KIOSK_BLOCK_BACK_BUTTON,
                    DEFAULT_KIOSK_REQUIRE_PIN_TO_EXIT,
                    DEFAULT_KEEP_SCREEN_ON,
                ),
            )
            assertTrue(DEFAULT_ADMIN_PIN_ENABLED && DEFAULT_ADMIN_PIN == AdminPinSettings.DEFAULT_PIN)
        }

        // With nothing stored, buffering is off with FAST and no forced prebuffer, and
        // effectiveConfig is null.
        val noBuffer = AudioBufferSettings.fromStoredValues(null, null)
        assertEquals(AudioBufferSettings(false, AudioBufferProfile.FAST, ForcedPrebufferDuration.OFF), noBuffer)
        assertNull(noBuffer.effectiveConfig)
        // Here "STABLE" with 15 is expected to come back as FAST with the prebuffer OFF, while
        // "stable" with 30 below gives STABLE.
        assertEquals(
            AudioBufferSettings(true, AudioBufferProfile.FAST, ForcedPrebufferDuration.OFF),
            AudioBufferSettings.fromStoredValues(true, "STABLE", 15),
        )
        assertEquals(AudioBufferProfile.STABLE, AudioBufferSettings.fromStoredValues(true, "stable", 30).profile)

        // A missing value or 0 gives 3, a 7 is kept, and 25 is capped at 10.
        assertEquals(listOf(3, 3, 7, 10), listOf(null, 0, 7, 25).map { ReconnectSettings.fromStoredMaxAttempts(it).maxAttempts })
        assertEquals(ReconnectSettings(3), ReconnectSettings())

        assertEquals(SyncSettings(true, SyncUpdateInterval.DAILY, true, true, 0L), SyncSettings())
        // Only the exact "WEEKLY" parses. Lowercase "weekly" falls back to DAILY.
        assertEquals(SyncUpdateInterval.WEEKLY, SyncUpdateInterval.fromStored("WEEKLY"))
        assertEquals(SyncUpdateInterval.DAILY, SyncUpdateInterval.fromStored("weekly"))

        assertEquals(StartOrientation.LANDSCAPE, StartOrientation.DEFAULT)
        // A lowercase name is not recognised and gives null.
        assertNull(StartOrientation.fromStorageValue("portrait"))
    }
}
