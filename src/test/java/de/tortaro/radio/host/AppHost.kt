package de.tortaro.radio.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import de.tortaro.radio.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start (`./start`): Robolectric hosts the app as Android would. It creates the app that the
 * manifest names, launches MainActivity, lets the main looper and the app's threads run for
 * `host.seconds` and writes what is on screen (`views.txt`, `screen.png`) into `host.out`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val out = File(System.getProperty("host.out", "target/host")).apply { mkdirs() }
        val end = System.currentTimeMillis() + System.getProperty("host.seconds", "40").toLong() * 1000
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        while (System.currentTimeMillis() < end) {
            Thread.sleep(TICK_MS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS))
        }
        val root = activity.window.decorView
        File(out, "views.txt").writeText(buildString { dump(root, 0) })
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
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
