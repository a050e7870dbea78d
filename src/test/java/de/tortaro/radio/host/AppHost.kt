package de.tortaro.radio.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CompoundButton
import android.widget.TextView
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.ui.MainActivity
import de.tortaro.radio.ui.createPlayStationIntent
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start (`./start`): Robolectric hosts the app as Android would. It creates the app that the
 * manifest names, launches MainActivity, lets the main looper and the app's threads run for
 * `host.seconds` and writes what is on screen (`views.txt`, `screen.png`) into `host.out`. With
 * `host.play` (a station name) MainActivity opens as a search result opens it, playing the first
 * station the directory finds. The device is a German landscape kiosk tablet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val out = File(System.getProperty("host.out", "target/host")).apply { mkdirs() }
        val end = System.currentTimeMillis() + System.getProperty("host.seconds", "40").toLong() * 1000
        val app = RuntimeEnvironment.getApplication() as TortaroApp
        val station = System.getProperty("host.play")?.takeIf { it.isNotBlank() }?.let { name ->
            runBlocking { app.radioRepository.searchStations(name) {} }.getOrNull()?.firstOrNull()
        }
        val intent = station?.let { createPlayStationIntent(app, it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        var now = System.currentTimeMillis()
        while (now < end) {
            Thread.sleep(TICK_MS)
            // The looper's clock follows the real one, however long the looper's own work takes.
            val elapsed = System.currentTimeMillis() - now
            now += elapsed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed))
        }
        // Every window on screen: the activity's, then any dialog above it (drawn centred).
        val roots = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
        File(out, "views.txt").writeText(buildString { roots.forEach { dump(it, 0) } })
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { root ->
            canvas.save()
            canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${out.absolutePath} (views.txt, screen.png)")
    }

    private fun StringBuilder.dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        append("  ".repeat(depth)).append(view.javaClass.simpleName)
        id?.let { append(" #").append(it) }
        (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { append(" \"").append(it).append('"') }
        (view as? CompoundButton)?.let { append(if (it.isChecked) " [on]" else " [off]") }
        if (!view.isEnabled) append(" [disabled]")
        append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }

    private companion object {
        const val TICK_MS = 50L
    }
}
