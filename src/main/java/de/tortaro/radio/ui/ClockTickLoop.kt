package de.tortaro.radio.ui

import android.widget.TextView
import androidx.core.view.isVisible
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Tick the visible clock labels (the station-info clock and the
 * expanded-panel header clock/date) while the coroutine is active.
 * The labels are only rewritten when the formatted time changes;
 * each clock label is skipped while it is hidden, and the date text
 * is only rewritten when it actually changes.
 */
internal suspend fun MainActivity.tickClock(
    nowPlayingClock: TextView,
    expandedHeaderClock: TextView,
    expandedHeaderDate: TextView
) {
    // Null, so the first pass always writes the labels.
    var lastRenderedTimeText: String? = null
    var lastRenderedDateText: String? = null

    while (currentCoroutineContext().isActive) {
        val now = System.currentTimeMillis()
        clockTimeFormatter.format(now).also { formatted ->
            if (formatted != lastRenderedTimeText) {
                // A hidden label is skipped but the last time text is still recorded. A label that
                // becomes visible is filled only when the time text next changes.
                if (nowPlayingClock.isVisible) {
                    nowPlayingClock.text = formatted
                }
                if (expandedHeaderClock.isVisible) {
                    expandedHeaderClock.text = formatted
                }
                // The date is formatted only when the time text changes.
                val dateText = clockDateFormatter.format(now)
                if (dateText != lastRenderedDateText) {
                    expandedHeaderDate.text = dateText
                    lastRenderedDateText = dateText
                }
                lastRenderedTimeText = formatted
            }
        }

        // Wait until the next second boundary, polling at least every 250 ms.
        val nextSecondDelayMillis = (1000L - (now % 1000L)).coerceIn(25L, 250L)
        // For example, 100 ms past a second waits 250 ms, and 990 ms past waits 25 ms rather than
        // 10.
        delay(nextSecondDelayMillis)
    }
}
