/*
 * Breaks ties from the wrapped comparator by name in ascending order, ignoring case through
 * lowercase(), so "abc" and "ABC" still tie.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.domain.model.RadioStation
import kotlin.comparisons.compareValues

private class ThenByLowercaseName(
    private val previous: Comparator<RadioStation>
) : Comparator<RadioStation> {
    override fun compare(a: RadioStation, b: RadioStation): Int {
        return previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(a.name.lowercase(), b.name.lowercase())
    }
}
