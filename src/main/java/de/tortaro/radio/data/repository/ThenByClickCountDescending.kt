/*
 * Uses the wrapped comparator first; only on a tie are stations ordered by clickcount, highest
 * first, because b is compared before a.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.domain.model.RadioStation
import kotlin.comparisons.compareValues

private class ThenByClickCountDescending(
    private val previous: Comparator<RadioStation>
) : Comparator<RadioStation> {
    override fun compare(a: RadioStation, b: RadioStation): Int {
        return previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(b.clickcount, a.clickcount)
    }
}
