/*
 * Holds the admin PIN switch and PIN; whenever the switch is off, the PIN reverts to the default,
 * and missing or blank stored values get defaults.
 */
package de.tortaro.radio.domain.model

data class AdminPinSettings(
    val enabled: Boolean,
    val pin: String
) {
    fun withEnabled(enabled: Boolean): AdminPinSettings {
        return copy(
            enabled = enabled,
            pin = if (enabled) pin else DEFAULT_PIN
        )
    }

    fun pinAfterSave(requestedPin: String): String {
        return if (enabled) requestedPin else DEFAULT_PIN
    }

    fun verifies(input: String): Boolean {
        // When disabled, any input passes; only the input is trimmed, not the stored PIN.
        return !enabled || pin == input.trim()
    }

    companion object {
        const val DEFAULT_ENABLED = true
        const val DEFAULT_PIN = "1234"

        fun fromStored(enabled: Boolean?, pin: String?): AdminPinSettings {
            return AdminPinSettings(
                enabled = enabled ?: DEFAULT_ENABLED,
                pin = pin?.takeIf { it.isNotBlank() } ?: DEFAULT_PIN
            )
        }
    }
}
