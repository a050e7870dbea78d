/*
 * Mirrors the repository's keepScreenOn setting onto the activity window's keep-screen-on flag
 * while the activity is started.
 */
package de.tortaro.radio.ui.display

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.ui.kiosk.applyKeepScreenOn
import kotlinx.coroutines.launch

fun AppCompatActivity.bindKeepScreenOnSetting() {
    // The cast throws unless the application is a TortaroApp.
    val repository = (application as TortaroApp).radioRepository

    lifecycleScope.launch {
        // Collection is cancelled when the activity drops below STARTED and starts again with a
        // new collect each time it is started again.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            repository.keepScreenOn.collect { enabled ->
                window.applyKeepScreenOn(enabled)
            }
        }
    }
}
