/*
 * Holds how many reconnect attempts to make, and keeps stored values inside a fixed range.
 */
package de.tortaro.radio.domain.model

data class ReconnectSettings(
    val maxAttempts: Int = DEFAULT_MAX_ATTEMPTS,
) {
    companion object {
        const val MIN_MAX_ATTEMPTS = 3
        const val MAX_MAX_ATTEMPTS = 10
        const val DEFAULT_MAX_ATTEMPTS = 3

        /**
         * Null becomes 3, and any other value is clamped to 3..10, so 0 gives 3 and 25 gives 10.
         */
        fun fromStoredMaxAttempts(value: Int?): ReconnectSettings {
            return ReconnectSettings(
                maxAttempts = (value ?: DEFAULT_MAX_ATTEMPTS)
                    .coerceIn(MIN_MAX_ATTEMPTS, MAX_MAX_ATTEMPTS)
            )
        }
    }
}
