package de.tortaro.radio

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.tortaro.radio.domain.model.RadioStation
import de.tortaro.radio.ui.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Lets the main looper and the app's own threads run (Robolectric's clock follows in 20 ms steps)
 * until [done] holds; fails after about [timeoutMs].
 */
fun awaitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    var waited = 0L
    while (!done()) {
        check(waited < timeoutMs) { "Timed out after $timeoutMs ms" }
        runFor(20)
        waited += 20
    }
}

/** Lets the main looper and the app's own threads run for [ms]. */
fun runFor(ms: Long) {
    Thread.sleep(ms)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/**
 * Starts MainActivity as the launcher does, without the update check and auto-play that earlier
 * tests may have left on.
 */
fun launchMain(): ActivityController<MainActivity> {
    val repository = (RuntimeEnvironment.getApplication() as TortaroApp).radioRepository
    runBlocking {
        repository.saveAutoCheckAppUpdates(false)
        repository.saveAutoPlayLastStation(false)
    }
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

private val stubStations: List<Map<String, Any>> by lazy {
    Gson().fromJson(
        File("stubs/data/stations.json").readText(),
        object : TypeToken<List<Map<String, Any>>>() {}.type,
    )
}

/** A station of the stub's directory (stubs/data/stations.json), by name. */
fun stubStation(name: String, disturbed: Boolean = false): RadioStation =
    stubStations.first { it["name"] == name }.let {
        RadioStation(
            id = it["stationuuid"] as String,
            name = name,
            url = it["url"] as String,
            faviconUrl = (it["favicon"] as String).ifBlank { null },
            isDisturbed = disturbed,
            lastcheckok = (it["lastcheckok"] as Double).toInt(),
        )
    }
