/*
 * Gson target for manifest JSON: a version plus logo override entries.
 */
package de.tortaro.radio.ui.logo

data class StationLogoManifest(
    val version: Int = 0,
    val logos: List<StationLogoOverride> = emptyList(),
)
