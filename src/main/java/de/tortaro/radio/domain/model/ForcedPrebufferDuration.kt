/*
 * Lists the allowed forced prebuffer lengths in seconds, and durationMs converts them; stored
 * seconds that match no entry, including null, give OFF.
 */
package de.tortaro.radio.domain.model

enum class ForcedPrebufferDuration(val seconds: Int) {
    OFF(0),
    TEN_SECONDS(10),
    TWENTY_SECONDS(20),
    THIRTY_SECONDS(30);

    val durationMs: Int
        get() = seconds * 1_000

    companion object {
        val DEFAULT = OFF

        fun fromStoredSeconds(seconds: Int?): ForcedPrebufferDuration {
            return entries.firstOrNull { it.seconds == seconds } ?: DEFAULT
        }
    }
}
