/*
 * Bundles the automatic sync options, which default to daily, Wi-Fi-only updates with broken
 * stations hidden.
 */
package de.tortaro.radio.domain.model

data class SyncSettings(
    val autoUpdateEnabled: Boolean = true,
    val updateInterval: SyncUpdateInterval = SyncUpdateInterval.DAILY,
    val wifiOnly: Boolean = true,
    val hideBrokenInSearch: Boolean = true,
    val lastSyncTimestamp: Long = 0L
)
