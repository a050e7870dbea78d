package de.tortaro.radio.ui.player

/**
 * Buffer state derived from the buffered duration relative to the target duration.
 */
enum class BufferHealth {
    HEALTHY,
    LOW,
    /**
     * Also returned when the target duration is zero or negative.
     */
    CRITICAL
}

fun bufferHealth(
    bufferedDurationMs: Long,
    targetDurationMs: Long
): BufferHealth {
    // A zero or negative target has no usable ratio, so counts as critical.
    if (targetDurationMs <= 0L) return BufferHealth.CRITICAL
    // Example: a 60_000 ms target gives a 3_000 ms critical threshold.
    val criticalMs = targetDurationMs / 20L
    if (bufferedDurationMs <= criticalMs) return BufferHealth.CRITICAL
    // Two thirds of the target, split so the multiplication cannot overflow.
    val healthyMs = if (targetDurationMs >= 30_000L) {
        (targetDurationMs / 3L) * 2L + (targetDurationMs % 3L) * 2L / 3L
    } else {
        // Short targets use half, e.g. 20_000 ms gives 10_000 ms.
        targetDurationMs / 2L
    }
    return if (bufferedDurationMs >= healthyMs) BufferHealth.HEALTHY else BufferHealth.LOW
}

fun bufferProgressPercent(bufferedDurationMs: Long, targetDurationMs: Long): Int =
    when {
        bufferedDurationMs <= 0L || targetDurationMs <= 0L -> 0
        bufferedDurationMs >= targetDurationMs -> 100
        else -> (bufferedDurationMs.toDouble() / targetDurationMs * 100.0)
            .toInt()
            .coerceIn(0, 100)
    }
