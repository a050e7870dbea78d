/*
 * Gives a context whose configuration pins font scale to 1, so the system font size setting does
 * not apply.
 */
package de.tortaro.radio.ui

import android.content.Context
import android.content.res.Configuration

fun Context.withFixedFontScale(): Context {
    val currentConfig = resources.configuration
    // When the scale is already 1, the same context is returned and no new one is built.
    if (currentConfig.fontScale == APP_FONT_SCALE) return this

    // Copies the configuration so that the current resources are left unchanged.
    val fixedConfig = Configuration(currentConfig).apply {
        fontScale = APP_FONT_SCALE
    }
    return createConfigurationContext(fixedConfig)
}

private const val APP_FONT_SCALE = 1f
