/*
 * State for the admin settings screen: PIN flags plus an optional message.
 */
package de.tortaro.radio.ui.admin

data class AdminSettingsUiState(
    val adminPinEnabled: Boolean = true,
    val adminPinSettingsLoaded: Boolean = false,
    val message: String? = null,
    val messageIsError: Boolean = true
)
