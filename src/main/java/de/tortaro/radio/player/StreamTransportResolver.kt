/*
 * Turns a station and an HLS preference into a StreamRequest, taking HLS URLs from a fixed table
 * keyed by station id.
 */
package de.tortaro.radio.player

import de.tortaro.radio.domain.model.RadioStation

object StreamTransportResolver {
    // Station ids that have a known HLS rendition of their stream.
    private val hlsOverrides = mapOf(
        "d23f9ea2-80bd-4b43-b25c-31903bbbcaec" to
            "https://playerservices.streamtheworld.com/api/livestream-redirect/OWR_INTERNATIONAL_ADP.m3u8"
    )

    fun resolve(station: RadioStation, preferHls: Boolean): StreamRequest {
        val originalUrl = station.resolvedStreamUrl()
        // The table is read only when preferHls is true; an unlisted id or a false preference
        // gives null, so the original URL and ORIGINAL are used.
        val override = hlsOverrides[station.id].takeIf { preferHls }
        return StreamRequest(
            stationId = station.id,
            originalUrl = originalUrl,
            preferredUrl = override ?: originalUrl,
            preferredTransport = if (override != null) StreamTransport.HLS else StreamTransport.ORIGINAL
        )
    }
}
