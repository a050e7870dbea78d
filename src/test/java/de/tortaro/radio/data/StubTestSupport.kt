package de.tortaro.radio.data

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.net.ServerSocket
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper while the app's own threads work, until [condition] holds (at most 30 s). */
internal fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition not met in time" }
        idle()
    }
    // Collectors on the main thread catch up with what the condition saw.
    repeat(4) { idle() }
}

private fun idle() {
    Thread.sleep(25)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
}

/** The dialog shown last, once it is another than [previous]. */
internal fun awaitDialog(previous: Dialog? = null): Dialog {
    awaitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } }
    return ShadowDialog.getLatestDialog()
}

internal val Dialog.message: String
    get() = findViewById<TextView>(android.R.id.message).text.toString()

internal fun View.findEditText(): EditText? = this as? EditText
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findEditText() } }

/**
 * Runs [block] while HTTPS requests to every host but [reachable] go to a proxy port that refuses
 * them: the shared stub keeps running, but those hosts look unreachable to the app.
 */
internal fun <T> withUnreachableHosts(vararg reachable: String, block: () -> T): T {
    val keys = listOf("https.proxyHost", "https.proxyPort", "http.nonProxyHosts")
    val saved = keys.associateWith { System.getProperty(it) }
    System.setProperty("https.proxyHost", "localhost")
    System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
    if (reachable.isEmpty()) System.clearProperty("http.nonProxyHosts")
    else System.setProperty("http.nonProxyHosts", reachable.joinToString("|"))
    try {
        return block()
    } finally {
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }
}

internal const val API_HOST = "de1.api.radio-browser.info"

/** A client whose every request is answered with [code] and [body], for manifests the stub does not ship. */
internal fun answeringClient(body: String, code: Int = 200): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor { chain ->
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("-")
            .body(body.toResponseBody("application/json".toMediaType())).build()
    }
    .build()
