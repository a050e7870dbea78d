/*
 * Ranks stations whose lastcheckok equals 1 ahead of all others; every other value counts as a
 * tie.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.domain.model.RadioStation
import kotlin.comparisons.compareValues

private class LastCheckOkDescending : Comparator<RadioStation> {
    override fun compare(a: RadioStation, b: RadioStation): Int {
        return compareValues(b.lastcheckok == 1, a.lastcheckok == 1)
    }
}
