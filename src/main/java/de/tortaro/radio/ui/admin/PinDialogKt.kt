@file:JvmName("PinDialogKt")

package de.tortaro.radio.ui.admin

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

/**
 * Öffnet den Admin-Bereich (die Einstellungen).
 */
fun AppCompatActivity.openAdminArea() {
    openSettings()
}

fun AppCompatActivity.openSettings() {
    startActivity(Intent(this, AdminActivity::class.java))
}

/**
 * Does nothing if the fragment is not attached to an AppCompatActivity. canComplete uses the
 * fragment's own state, so a removed fragment gets no callback while its activity runs on.
 */
fun Fragment.requestProtectionPin(onSuccess: () -> Unit) {
    val activity = activity as? AppCompatActivity ?: return
    PinDialog.show(
        activity = activity,
        canComplete = {
            isAdded && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        },
        onSuccess = onSuccess,
    )
}
