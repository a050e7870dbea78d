@file:JvmName("StationLogoOverrideRepositoryKt")

package de.tortaro.radio.ui.logo

import java.io.IOException
import okhttp3.ResponseBody

@Throws(IOException::class)
fun readBoundedResponseBody(responseBody: ResponseBody, maxLength: Int): String {
    require(maxLength > 0)
    // contentLength is -1 when unknown, which passes this check; the read loop still enforces the
    // limit.
    check(responseBody.contentLength() <= maxLength) { "Station logo manifest is too large." }
    // One byte beyond the limit lets an oversized body be detected.
    val buffer = ByteArray(maxLength + 1)
    var offset = 0
    responseBody.byteStream().use { input ->
        while (offset < buffer.size) {
            val read = input.read(buffer, offset, buffer.size - offset)
            if (read < 0) break
            offset += read
        }
    }
    check(offset <= maxLength) { "Station logo manifest is too large." }
    return String(buffer, 0, offset, Charsets.UTF_8)
}
