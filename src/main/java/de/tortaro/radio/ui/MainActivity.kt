package de.tortaro.radio.ui

import android.content.Intent
import androidx.annotation.VisibleForTesting
import kotlin.math.abs

const val COMPACT_CONTROL_GAP_DP = 4
const val COMPACT_EXPANDED_CLOCK_HEIGHT_DP = 36
const val COMPACT_EXPANDED_PLAY_BUTTON_HEIGHT_DP = 48

/**
 * Logs only action, categories and flags, never extras or data.
 */
internal fun Intent?.safeSummary(): String {
    this ?: return "null"
    return "action=${this.action} " +
        "categories=${this.categories?.joinToString(prefix = "[", postfix = "]").orEmpty()} " +
        "flags=${this.flags}"
}

@VisibleForTesting
internal fun detectPlayerPanelSwipe(
    deltaX: Float,
    deltaY: Float,
    isLandscape: Boolean,
    isExpanded: Boolean,
    minimumDistancePx: Float,
): PlayerPanelSwipeAction? {
    // Landscape panels move along x, portrait along y.
    val primaryDelta = if (isLandscape) deltaX else deltaY
    // E.g. a cross movement of 40 needs at least 50 along the axis, and the minimum distance too.
    val crossDelta = if (isLandscape) deltaY else deltaX
    // Ignore swipes that are too short or not clearly along the panel axis.
    if (abs(primaryDelta) < minimumDistancePx || abs(primaryDelta) < abs(crossDelta) * 1.25f) return null
    // Up or left expands only a collapsed panel, the opposite direction restores only an expanded
    // one, anything else is null.
    return if (primaryDelta < 0f && !isExpanded) {
        PlayerPanelSwipeAction.EXPAND
    } else if (primaryDelta > 0f && isExpanded) {
        PlayerPanelSwipeAction.RESTORE
    } else {
        null
    }
}

/**
 * 44% of width, clamped to 240..300: 600dp gives 264, 800dp gives 300.
 */
@VisibleForTesting
internal fun compactLandscapePanelWidthDp(screenWidthDp: Int): Int =
    (screenWidthDp * 44 / 100).coerceIn(240, 300)

@VisibleForTesting
internal fun expandedLandscapeLogoSizeDp(
    stationLines: Int,
    titleLines: Int,
    maxSizeDp: Int = 190,
): Int {
    // Negative counts count as zero; five lines trim 30dp, six or more trim 50dp (190 becomes
    // 140).
    val textLineCount = stationLines.coerceAtLeast(0) + titleLines.coerceAtLeast(0)
    return when {
        textLineCount >= 6 -> maxSizeDp - 50
        textLineCount == 5 -> maxSizeDp - 30
        else -> maxSizeDp
    }
}
