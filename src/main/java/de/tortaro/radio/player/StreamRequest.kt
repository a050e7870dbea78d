/*
 * Holds one station's chosen stream URL and transport.
 */
package de.tortaro.radio.player

data class StreamRequest(
    val stationId: String,
    val originalUrl: String,
    val preferredUrl: String,
    val preferredTransport: StreamTransport
) {
    /**
     * Only an HLS pick that differs from originalUrl yields a fallback; otherwise this is null.
     */
    val fallbackUrl: String?
        get() = originalUrl.takeIf {
            preferredTransport == StreamTransport.HLS && it != preferredUrl
        }
}
