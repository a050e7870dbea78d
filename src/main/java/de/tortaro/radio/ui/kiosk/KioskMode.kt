package de.tortaro.radio.ui.kiosk

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.KioskSettings
import kotlinx.coroutines.launch

/**
 * Applies every stored kiosk value to this window while started and returns a supplier of the
 * latest one; before the first value arrives it supplies the defaults.
 */
fun AppCompatActivity.bindKioskModeSettings(): () -> KioskSettings {
    // The cast throws unless the application is a TortaroApp.
    val repository = (application as TortaroApp).radioRepository
    var latestSettings = KioskSettings()

    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            repository.kioskSettings.collect { settings ->
                latestSettings = settings
                applyKioskWindowSettings(settings)
            }
        }
    }
    return { latestSettings }
}

/**
 * Fullscreen hides the status bar, hidden system bars hide the navigation bar too; swiping shows
 * them for a moment.
 */
fun Activity.applyKioskWindowSettings(settings: KioskSettings) {
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    val statusBars = WindowInsetsCompat.Type.statusBars()
    val navigationBars = WindowInsetsCompat.Type.navigationBars()
    if (settings.fullscreenEnabled || settings.hideSystemBars) {
        controller.hide(statusBars)
    } else {
        controller.show(statusBars)
    }
    if (settings.hideSystemBars) {
        controller.hide(navigationBars)
    } else {
        controller.show(navigationBars)
    }
    window.applyKeepScreenOn(settings.keepScreenOn)
}

fun Window.applyKeepScreenOn(enabled: Boolean) {
    if (enabled) {
        addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
