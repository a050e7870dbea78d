/*
 * When the wrapped comparator ties, stations are ordered by votes, highest first; equal votes
 * leave the pair tied.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.domain.model.RadioStation
import kotlin.comparisons.compareValues

private class ThenByVotesDescending(
    private val previous: Comparator<RadioStation>
) : Comparator<RadioStation> {
    override fun compare(a: RadioStation, b: RadioStation): Int {
        return previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(b.votes, a.votes)
    }
}
