/*
 * Formats epoch-millisecond timestamps as a clock time with seconds, in 24-hour or 12-hour style.
 */
package de.tortaro.radio.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ClockTimeFormatter(
    use24HourFormat: Boolean,
    locale: Locale = Locale.getDefault(),
    timeZone: TimeZone = TimeZone.getDefault()
) {
    private val formatter =
        SimpleDateFormat(
            if (use24HourFormat) "HH:mm:ss" else "h:mm:ss a",
            locale
        ).apply {
            this.timeZone = timeZone
        }

    fun format(timestampMs: Long): String =
        formatter.format(Date(timestampMs))
}
