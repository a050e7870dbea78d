package de.tortaro.radio.ui.admin

import de.tortaro.radio.domain.model.AudioBufferProfile
import de.tortaro.radio.domain.model.ForcedPrebufferDuration

/**
 * Betriebsoptionen (Kiosk-Modus).
 */
data class OperationSettingsUiState(
    /**
     * Bestätigungsdialog vor Stop. Standard an.
     */
    val confirmStop: Boolean = true,

    /**
     * Die zuletzt gespielte Station beim Start direkt neu anspielen.
     */
    val autoPlayLastStation: Boolean = false,

    /**
     * Opt-in (Standard aus): extra Puffer vor der Wiedergabe.
     */
    val audioBufferEnabled: Boolean = false,
    val audioBufferProfile: AudioBufferProfile = AudioBufferProfile.DEFAULT,
    val forcedPrebuffer: ForcedPrebufferDuration = ForcedPrebufferDuration.DEFAULT,
    /**
     * Gespeicherte Puffer-Einstellungen dieser Sitzung geladen?
     */
    val audioBufferSettingsLoaded: Boolean = false,

    /** Puffer-/Streamstatus anzeigen? */
    val showBufferStatus: Boolean = true,

    /** Aktuelle Uhrzeit anzeigen? */
    val showClock: Boolean = true,

    /** 24-Stunden-Anzeige der Uhr, sonst 12-Stunden mit AM/PM. */
    val use24HourClock: Boolean = true,

    /** Wie oft der Player nach einem Verbindungsabbruch höchstens neu verbindet. */
    val reconnectMaxAttempts: Int = 3,

    /**
     * Beim Start die Player-Leiste ausgeklappt zeigen? Standard an.
     */
    val autoExpandPlayerPanel: Boolean = true,
    /**
     * Gespeicherter Wert für [autoExpandPlayerPanel] geladen?
     */
    val autoExpandPlayerPanelLoaded: Boolean = false,

    /**
     * System-Zurück-Taste abblocken? Standard an.
     */
    val blockBackButton: Boolean = true,

    /**
     * Zum Verlassen zunächst die PIN abfragen? Standard an.
     */
    val requirePinToExit: Boolean = true
)
