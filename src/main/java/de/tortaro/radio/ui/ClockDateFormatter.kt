/*
 * Formats epoch-millisecond timestamps as the full weekday name followed by day.month.year, in the
 * given locale and time zone.
 */
package de.tortaro.radio.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ClockDateFormatter(
    locale: Locale = Locale.getDefault(),
    timeZone: TimeZone = TimeZone.getDefault()
) {
    private val formatter =
        SimpleDateFormat("EEEE, dd.MM.yyyy", locale).apply {
            this.timeZone = timeZone
        }

    fun format(timestampMs: Long): String =
        formatter.format(Date(timestampMs))
}
