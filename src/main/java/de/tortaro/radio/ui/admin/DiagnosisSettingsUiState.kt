/*
 * Immutable diagnosis-settings snapshot; both toggles default to true, their Loaded flags to
 * false, transport to NONE, entries empty.
 */
package de.tortaro.radio.ui.admin

import de.tortaro.radio.player.StreamTransport

data class DiagnosisSettingsUiState(
    val preferHls: Boolean = true,
    val diagnosticsEnabled: Boolean = true,
    val preferHlsLoaded: Boolean = false,
    val diagnosticsLoaded: Boolean = false,
    val activeTransport: StreamTransport = StreamTransport.NONE,
    val entries: List<String> = emptyList(),
)
