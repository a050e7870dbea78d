/*
 * Keeps an activity's requested orientation in step with the stored start orientation setting
 * while the activity is started. Each setting value maps to one Android orientation constant.
 */
package de.tortaro.radio.ui

import android.content.pm.ActivityInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.StartOrientation

import kotlinx.coroutines.launch

fun AppCompatActivity.bindScreenRotationSetting() {
    // Throws ClassCastException if the application is not a TortaroApp.
    val repository = (application as TortaroApp).radioRepository
    lifecycleScope.launch {
        // Collection stops when the activity falls below STARTED and starts again on the next
        // start, so the current setting is reapplied each time.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            repository.startOrientation.collect { orientation ->
                val requestedOrientation = orientation.toRequestedOrientation()
                // Skips the assignment when the orientation already matches.
                if (this@bindScreenRotationSetting.requestedOrientation != requestedOrientation) {
                    this@bindScreenRotationSetting.requestedOrientation = requestedOrientation
                }
            }
        }
    }
}

fun StartOrientation.toRequestedOrientation(): Int = when (this) {
    StartOrientation.AUTO -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    StartOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    StartOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}
