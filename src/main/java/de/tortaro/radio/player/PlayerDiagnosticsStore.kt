/*
 * Keeps a capped, persisted log of player events and exposes it as a StateFlow. Each line is built
 * on the caller's thread and then written on a single background thread, which rewrites the whole
 * file with the newest 250 lines. Clear uses the same executor, so it runs in order with pending
 * writes.
 */
package de.tortaro.radio.player

import android.content.Context
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerDiagnosticsStore(context: Context) {
    private val file = context.applicationContext.filesDir.resolve(FILE_NAME)
    private val executor = Executors.newSingleThreadExecutor()
    private val lock = Any()
    /**
     * Loaded on construction; file must be declared above because property initializers run in
     * order.
     */
    private val _entries = MutableStateFlow(loadEntries())
    val entries: StateFlow<List<String>> = _entries.asStateFlow()

    @Volatile
    var enabled: Boolean = false

    fun record(event: String, detail: String = "") {
        if (!enabled) return
        // Line breaks become spaces so each event stays one line, matching how loadEntries reads
        // the file back.
        val safeDetail = detail.replace('\n', ' ').replace('\r', ' ').take(MAX_DETAIL_LENGTH)
        val line = "${timestamp()} | $event${if (safeDetail.isBlank()) "" else " | $safeDetail"}"
        Log.d(TAG, line)
        executor.execute {
            synchronized(lock) {
                val entries = (_entries.value + line).takeLast(MAX_ENTRIES)
                runCatching {
                    file.writeText(entries.joinToString(separator = "\n", postfix = "\n"))
                    // The flow updates only after a successful write, so a failed write drops the
                    // line from memory and disk alike.
                    _entries.value = entries
                }.onFailure { Log.w(TAG, "Could not persist diagnostics", it) }
            }
        }
    }

    fun clear() {
        executor.execute {
            synchronized(lock) {
                runCatching { file.delete() }
                _entries.value = emptyList()
            }
        }
    }

    private fun loadEntries(): List<String> = runCatching {
        if (file.exists()) file.readLines().takeLast(MAX_ENTRIES) else emptyList()
    }.getOrDefault(emptyList())

    private fun timestamp(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY).format(Date())

    companion object {
        private const val FILE_NAME = "player_diagnostics.log"
        private const val MAX_ENTRIES = 250
        private const val MAX_DETAIL_LENGTH = 500
        private const val TAG = "PlayerDiagnostics"
    }
}
