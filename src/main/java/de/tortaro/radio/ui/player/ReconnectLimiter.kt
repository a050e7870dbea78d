/*
 * Limits reconnect attempts to maxAttempts per sliding window of windowMs, and optionally to
 * maxAttempts in total until reset is called. Callers pass in their own millisecond clock.
 */
package de.tortaro.radio.ui.player

import java.util.ArrayDeque

class ReconnectLimiter(
    private var maxAttempts: Int,
    private val windowMs: Long,
    private val limitUntilReset: Boolean = false
) {
    init {
        require(maxAttempts > 0)
        require(windowMs > 0L)
    }

    private val attempts = ArrayDeque<Long>()
    private var attemptsSinceReset = 0

    fun acquire(nowMs: Long): Int? {
        prune(nowMs)
        if (limitUntilReset && attemptsSinceReset >= maxAttempts) {
            return null
        }
        // With maxAttempts 3 and windowMs 60000, after attempts at 0, 10000 and 20000, a call at
        // 30000 returns null, while a call at 60000 prunes the first attempt and returns 3.
        if (attempts.size >= maxAttempts) {
            return null
        }
        attempts.addLast(nowMs)
        attemptsSinceReset++
        return attempts.size
    }

    fun count(nowMs: Long): Int {
        prune(nowMs)
        return attempts.size
    }

    fun reset() {
        attempts.clear()
        attemptsSinceReset = 0
    }

    fun updateMaxAttempts(maxAttempts: Int) {
        require(maxAttempts > 0)
        this.maxAttempts = maxAttempts
    }

    fun maxAttempts(): Int = maxAttempts

    private fun prune(nowMs: Long) {
        // An entry exactly windowMs old counts as expired.
        while (attempts.isNotEmpty() && nowMs - attempts.first() >= windowMs) {
            attempts.removeFirst()
        }
    }
}
