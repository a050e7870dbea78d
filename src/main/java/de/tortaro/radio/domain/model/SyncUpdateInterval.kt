/*
 * The sync intervals a user can choose, each with its length in milliseconds.
 */
package de.tortaro.radio.domain.model

enum class SyncUpdateInterval {
    DAILY,
    WEEKLY;

    /**
     * DAILY is 86,400,000 ms and WEEKLY is seven times that.
     */
    fun intervalMillis(): Long = when (this) {
        DAILY -> 24L * 60L * 60L * 1000L
        WEEKLY -> 7L * 24L * 60L * 60L * 1000L
    }

    companion object {
        /**
         * Matches the exact enum name, so null or unknown text gives DAILY.
         */
        fun fromStored(value: String?): SyncUpdateInterval {
            return entries.firstOrNull { it.name == value } ?: DAILY
        }
    }
}
