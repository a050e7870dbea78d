/*
 * Keeps a map from station UUID to logo override URL and answers lookups on the main thread. At
 * construction, an IO coroutine loads the cached manifest and then fetches the server manifest,
 * caches its JSON and replaces the map. Lookups for unknown stations wait in a queue guarded by a
 * shared lock. The cached load answers the queued lookups it can match, and the end of the server
 * refresh, whether it succeeds or fails, answers the rest.
 */
package de.tortaro.radio.ui.logo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AtomicFile
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

class StationLogoOverrideRepository(context: Context) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    private val cacheFile = AtomicFile(File(context.filesDir, CACHE_FILE_NAME))
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()
    /**
     * Guarded by lock, like refreshFinished and pendingResolutions, and replaced as a whole rather
     * than changed in place.
     */
    private var logos = emptyMap<String, String>()
    /**
     * Set when the server refresh ends, whatever its outcome; after that, a miss resolves to null
     * at once instead of being queued.
     */
    private var refreshFinished = false
    private val pendingResolutions = mutableListOf<PendingResolution>()

    private data class PendingResolution(
        val stationUuid: String,
        val callback: (String?) -> Unit
    )

    init {
        scope.launch {
            readCachedManifest()?.let(::publishCached)
            refreshFromServer()
        }
    }

    /**
     * Delivers the logo override URL for the station (or null if there is none) on the main thread,
     * waiting for the server refresh if the station is not known yet.
     */
    fun resolve(stationUuid: String, callback: (String?) -> Unit) {
        // Lookups and queued entries both use the lowercased UUID, so only lowercase manifest keys
        // can match.
        val normalizedUuid = stationUuid.lowercase()
        val immediateResolution = synchronized(lock) {
            val logoUrl = logos[normalizedUuid]
            // A hit is answered at once even while the refresh is running, so a caller may get a
            // cached URL that the server manifest later changes.
            if (logoUrl != null || refreshFinished) {
                Resolution(true, logoUrl)
            } else {
                pendingResolutions += PendingResolution(normalizedUuid, callback)
                Resolution(false, null)
            }
        }
        // The post happens outside the synchronized block, so callbacks never run while the lock
        // is held, and even immediate answers arrive asynchronously.
        if (immediateResolution.available) {
            mainHandler.post { callback(immediateResolution.url) }
        }
    }

    private fun refreshFromServer() {
        val remoteManifest = runCatching {
            val request = Request.Builder()
                .url("https://logos.example/radio/station_logos.json")
                .build()

            client.newCall(request).execute().use { response ->
                check(response.isSuccessful) {
                    "Station logo manifest request failed: ${response.code}"
                }
                val body = checkNotNull(response.body) {
                    "Station logo manifest response is empty."
                }
                // A body larger than 256 KiB throws here, is logged, and takes the failure branch
                // below.
                val json = readBoundedResponseBody(body, MAX_MANIFEST_LENGTH)
                val logos = StationLogoManifestParser.parse(json)
                checkNotNull(logos) { "Station logo manifest is invalid." }
                RemoteManifest(json, logos)
            }
        }.onFailure { error ->
            Log.w(TAG, "Could not refresh station logo overrides.", error)
        }.getOrNull()

        // A failed cache write is only logged, and the fetched logos are still published.
        if (remoteManifest != null) {
            writeCachedManifest(remoteManifest.json)
            publishRemote(remoteManifest.logos)
        } else {
            // Keep the current logos and release all callbacks still waiting for the refresh.
            publishRemote(null)
        }
    }

    private fun readCachedManifest(): Map<String, String>? {
        return runCatching {
            // A missing file on first start yields null without a log entry; an unparsable file
            // also yields null, so nothing is published.
            if (!cacheFile.baseFile.exists()) return@runCatching null
            cacheFile.openRead().bufferedReader(Charsets.UTF_8).use { reader ->
                StationLogoManifestParser.parse(reader.readText())
            }
        }.onFailure { error ->
            Log.w(TAG, "Could not read cached station logo overrides.", error)
        }.getOrNull()
    }

    private fun writeCachedManifest(json: String) {
        var output: FileOutputStream? = null
        try {
            // output is assigned only after startWrite succeeds, so failWrite is called only for a
            // stream that was actually opened.
            val stream = cacheFile.startWrite()
            output = stream
            stream.write(json.toByteArray(Charsets.UTF_8))
            cacheFile.finishWrite(stream)
        } catch (error: Exception) {
            output?.let { cacheFile.failWrite(it) }
            Log.w(TAG, "Could not cache station logo overrides.", error)
        }
    }

    private fun publishCached(cachedLogos: Map<String, String>) {
        val deliveries = synchronized(lock) {
            logos = cachedLogos
            // Only hits are answered here; misses stay queued because the server manifest may
            // still add them.
            val matches = pendingResolutions.filter { it.stationUuid in cachedLogos }
            pendingResolutions -= matches.toSet()
            matches.map { it to cachedLogos[it.stationUuid] }
        }
        deliveries.forEach { (pending, url) -> mainHandler.post { pending.callback(url) } }
    }

    private fun publishRemote(remoteLogos: Map<String, String>?) {
        val deliveries = synchronized(lock) {
            // A null map from a failed refresh keeps the current logos, whether cached or empty.
            remoteLogos?.let { logos = it }
            refreshFinished = true
            // The queue is copied and cleared under the lock, so each waiting callback is
            // delivered exactly once.
            val all = pendingResolutions.toList()
            pendingResolutions.clear()
            all.map { it to logos[it.stationUuid] }
        }
        deliveries.forEach { (pending, url) -> mainHandler.post { pending.callback(url) } }
    }

    private data class RemoteManifest(
        val json: String,
        val logos: Map<String, String>
    )

    private data class Resolution(
        val available: Boolean,
        val url: String?
    )

    private companion object {
        const val TAG = "StationLogoOverrides"
        const val CACHE_FILE_NAME = "station_logos.json"
        const val MAX_MANIFEST_LENGTH = 256 * 1024
    }
}

@Throws(IOException::class)
fun readBoundedResponseBody(responseBody: ResponseBody, maxLength: Int): String {
    require(maxLength > 0)
    // contentLength is -1 when the length is unknown, which passes this check; the read loop then
    // enforces the limit.
    check(responseBody.contentLength() <= maxLength) { "Station logo manifest is too large." }
    // One byte beyond the limit lets an oversized body be detected.
    val buffer = ByteArray(maxLength + 1)
    // With maxLength 262144 the buffer holds 262145 bytes: a body of exactly 262144 bytes ends
    // with offset 262144 and passes, while a longer one fills the buffer, so offset reaches 262145
    // and fails the check below.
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
