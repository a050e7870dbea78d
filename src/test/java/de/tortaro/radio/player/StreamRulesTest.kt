/*
 * Checks, without Android or Robolectric, the values the stream player is given: which URL and
 * transport StreamTransportResolver picks, with which fallback; which durations
 * AudioBufferSettings gives for each profile and forced prebuffer, and how it reads stored values;
 * and how ReconnectSettings bounds the stored attempt count.
 */
package de.tortaro.radio.player

import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.AudioBufferSettings
import de.tortaro.radio.domain.model.EffectiveAudioBufferConfig
import de.tortaro.radio.domain.model.ForcedPrebufferDuration
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.domain.model.ReconnectSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of what the stream player is given: transport, buffer durations, reconnect maximum. */
class StreamRulesTest {
    @Test
    fun hlsOnlyWhenPreferredAndKnownWithTheOriginalAsFallback() {
        val station = RadioStation(HLS_STATION, "World Hits", "https://a.example/s", "https://b.example/r")
        assertEquals(
            StreamRequest(HLS_STATION, "https://b.example/r", "https://b.example/r", StreamTransport.ORIGINAL),
            StreamTransportResolver.resolve(station, false),
        )
        assertNull(StreamTransportResolver.resolve(station, false).fallbackUrl)
        // Preferring HLS for the known id gives an .m3u8 URL, with the station's original URL as
        // the fallback.
        val hls = StreamTransportResolver.resolve(station, true)
        assertEquals(StreamTransport.HLS, hls.preferredTransport)
        assertTrue(hls.preferredUrl.endsWith(".m3u8"))
        assertEquals("https://b.example/r", hls.fallbackUrl)
        // An unknown id stays on ORIGINAL even with HLS preferred, so it has no fallback.
        val other = StreamTransportResolver.resolve(RadioStation("other", "Other", "https://a.example/s"), true)
        assertEquals(StreamTransport.ORIGINAL, other.preferredTransport)
        assertNull(other.fallbackUrl)
        assertNull(StreamRequest("x", "https://u", "https://u", StreamTransport.HLS).fallbackUrl)
    }

    @Test
    fun profileAndForcedPrebufferGiveTheLoadControlDurations() {
        // With custom buffering off there is no effective config at all, whatever profile and
        // forced prebuffer are stored.
        assertNull(AudioBufferSettings(false, AudioBufferProfile.STABLE, ForcedPrebufferDuration.THIRTY_SECONDS).effectiveConfig)
        // FAST with no forced prebuffer: 5 000, 15 000, 1 000, 2 000 and 5 000 ms.
        assertEquals(
            EffectiveAudioBufferConfig(AudioBufferProfile.FAST, 5_000, 15_000, 1_000, 2_000, 5_000),
            AudioBufferSettings(true, AudioBufferProfile.FAST).effectiveConfig,
        )
        // A forced 20 s raises every FAST value: 5 000 to 20 000, 15 000 to 25 000, 1 000 to 20
        // 000, 2 000 to 15 000 and 5 000 to 20 000.
        assertEquals(
            EffectiveAudioBufferConfig(AudioBufferProfile.FAST, 20_000, 25_000, 20_000, 15_000, 20_000),
            AudioBufferSettings(true, AudioBufferProfile.FAST, ForcedPrebufferDuration.TWENTY_SECONDS).effectiveConfig,
        )
        // STABLE with a forced 10 s: 30 000, 60 000, 10 000, 12 000 and 30 000 ms.
        assertEquals(
            EffectiveAudioBufferConfig(AudioBufferProfile.STABLE, 30_000, 60_000, 10_000, 12_000, 30_000),
            AudioBufferSettings(true, AudioBufferProfile.STABLE, ForcedPrebufferDuration.TEN_SECONDS).effectiveConfig,
        )
        // The recovery config of STABLE with a forced 30 s sets the third and fourth values to 8
        // 000 each and keeps the others.
        assertEquals(
            EffectiveAudioBufferConfig(AudioBufferProfile.STABLE, 30_000, 60_000, 8_000, 8_000, 30_000),
            AudioBufferSettings(true, AudioBufferProfile.STABLE, ForcedPrebufferDuration.THIRTY_SECONDS).recoveryConfig,
        )
        // A missing enabled flag reads as false, an unknown profile name as FAST and an unknown
        // number of seconds (25) as OFF.
        assertEquals(
            AudioBufferSettings(false, AudioBufferProfile.FAST, ForcedPrebufferDuration.OFF),
            AudioBufferSettings.fromStoredValues(null, "bogus", 25),
        )
        // The lower-case name "balanced" maps to BALANCED, and 20 to TWENTY_SECONDS.
        assertEquals(
            AudioBufferSettings(true, AudioBufferProfile.BALANCED, ForcedPrebufferDuration.TWENTY_SECONDS),
            AudioBufferSettings.fromStoredValues(true, "balanced", 20),
        )
        // Null and 0 both become 3, 7 is kept and 25 is cut to 10.
        assertEquals(listOf(3, 3, 7, 10), listOf(null, 0, 7, 25).map { ReconnectSettings.fromStoredMaxAttempts(it).maxAttempts })
    }

    private companion object {
        const val HLS_STATION = "d23f9ea2-80bd-4b43-b25c-31903bbbcaec"
    }
}
