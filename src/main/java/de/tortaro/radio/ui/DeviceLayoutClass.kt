/*
 * Sorts screens into three layout classes by their smallest width in dp.
 */
package de.tortaro.radio.ui

import android.content.res.Configuration

enum class DeviceLayoutClass {
    COMPACT,
    TABLET,
    LARGE
}

/**
 * Lower bounds are inclusive: 599 gives COMPACT, 600 and 839 give TABLET, and 840 gives LARGE.
 */
fun deviceLayoutClass(smallestScreenWidthDp: Int): DeviceLayoutClass =
    when {
        smallestScreenWidthDp < TABLET_MIN_WIDTH_DP -> DeviceLayoutClass.COMPACT
        smallestScreenWidthDp < LARGE_MIN_WIDTH_DP -> DeviceLayoutClass.TABLET
        else -> DeviceLayoutClass.LARGE
    }

/**
 * The smallest width does not change with rotation, so the class holds in both orientations.
 */
fun Configuration.deviceLayoutClass(): DeviceLayoutClass =
    deviceLayoutClass(smallestScreenWidthDp)

private const val TABLET_MIN_WIDTH_DP = 600

private const val LARGE_MIN_WIDTH_DP = 840
