/*
 * Pins down the sliding-window and until-reset behaviour of ReconnectLimiter, and the thresholds
 * of bufferHealth and bufferProgressPercent, with exact boundary values.
 */
package de.tortaro.radio.ui.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules reconnects and the buffer bar rest on. */
class PlayerRulesTest {
    @Test
    fun reconnectLimiterCountsWithinTheWindowAndUntilReset() {
        // Allows two attempts per 1_000 ms window; acquire returns a number on success and null
        // once the limit is reached.
        val window = ReconnectLimiter(2, 1_000)
        assertEquals(1, window.acquire(0))
        assertEquals(2, window.acquire(500))
        assertNull(window.acquire(999))
        // The attempt at 0 is exactly one window old at 1_000, so it no longer counts.
        assertEquals(2, window.acquire(1_000))
        // At 1_499 the attempts at 500 and 1_000 still count; at 1_500 the one at 500 has aged
        // out.
        assertEquals(2, window.count(1_499))
        assertEquals(1, window.count(1_500))

        // With limitUntilReset, attempts never age out: after two attempts even a much later one
        // is refused, until the limit is raised or reset is called.
        val total = ReconnectLimiter(2, 1_000, limitUntilReset = true)
        total.acquire(0)
        total.acquire(1)
        assertNull(total.acquire(5_000))
        total.updateMaxAttempts(3)
        // Raising the limit to 3 lets exactly one more attempt through before refusals resume.
        assertEquals(1, total.acquire(5_001))
        assertNull(total.acquire(5_002))
        total.reset()
        assertEquals(1, total.acquire(5_003))
    }

    @Test
    fun bufferHealthAndPercentFollowTheTarget() {
        // A zero target is always critical. With a 60_000 target, 3_000 or less is critical and
        // below 40_000 is low. With a 20_000 target the healthy line is 10_000. Long.MAX_VALUE for
        // both values still counts as healthy.
        assertEquals(BufferHealth.CRITICAL, bufferHealth(5_000, 0))
        assertEquals(BufferHealth.CRITICAL, bufferHealth(3_000, 60_000))
        assertEquals(BufferHealth.LOW, bufferHealth(3_001, 60_000))
        assertEquals(BufferHealth.LOW, bufferHealth(39_999, 60_000))
        assertEquals(BufferHealth.HEALTHY, bufferHealth(40_000, 60_000))
        assertEquals(BufferHealth.LOW, bufferHealth(9_999, 20_000))
        assertEquals(BufferHealth.HEALTHY, bufferHealth(10_000, 20_000))
        assertEquals(BufferHealth.HEALTHY, bufferHealth(Long.MAX_VALUE, Long.MAX_VALUE))

        // A zero buffer or zero target gives 0. Values truncate, so 9_999 of 10_000 gives 99, and
        // an overfull buffer caps at 100.
        assertEquals(0, bufferProgressPercent(0, 10_000))
        assertEquals(0, bufferProgressPercent(5_000, 0))
        assertEquals(25, bufferProgressPercent(2_500, 10_000))
        assertEquals(99, bufferProgressPercent(9_999, 10_000))
        assertEquals(100, bufferProgressPercent(20_000, 10_000))
    }
}
