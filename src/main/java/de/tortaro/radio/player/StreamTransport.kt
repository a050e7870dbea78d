/*
 * Lists the playback transport kinds, each carrying a display label.
 */
package de.tortaro.radio.player

enum class StreamTransport(val displayName: String) {
    HLS("HLS"),
    ORIGINAL("Originalstream"),
    NONE("Kein Sender")
}
