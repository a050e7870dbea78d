/*
 * When the wrapped comparator ties, stations are ranked by repository.relevanceScore against
 * normalizedQuery, with higher scores first.
 */
package de.tortaro.radio.data.repository

import de.tortaro.radio.domain.model.RadioStation
import kotlin.comparisons.compareValues

private class ThenByRelevanceDescending(
    private val previous: Comparator<RadioStation>,
    private val repository: RadioRepository,
    private val normalizedQuery: String
) : Comparator<RadioStation> {
    override fun compare(a: RadioStation, b: RadioStation): Int {
        // Scores are recomputed on every comparison, so a sort calls relevanceScore many times for
        // the same station.
        return previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(
                repository.relevanceScore(b, normalizedQuery),
                repository.relevanceScore(a, normalizedQuery)
            )
    }
}
