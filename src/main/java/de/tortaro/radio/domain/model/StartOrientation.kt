/*
 * Lists the start orientations with the string each one is stored under, and maps a stored string
 * back to its entry.
 */
package de.tortaro.radio.domain.model

enum class StartOrientation(val storageValue: String) {
    AUTO("AUTO"),
    PORTRAIT("PORTRAIT"),
    LANDSCAPE("LANDSCAPE");

    companion object {
        val DEFAULT: StartOrientation = LANDSCAPE

        /**
         * Null, blank or unknown text returns null, and matching is exact and case-sensitive, so
         * applying DEFAULT is left to the caller.
         */
        fun fromStorageValue(value: String?): StartOrientation? {
            if (value.isNullOrBlank()) {
                return null
            }

            return entries.firstOrNull { it.storageValue == value }
        }
    }
}
