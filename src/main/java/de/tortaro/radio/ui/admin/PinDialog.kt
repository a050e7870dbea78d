/*
 * Guards an action behind the admin PIN. `show` asks the repository whether the PIN is enabled and
 * either runs `onSuccess` at once or opens a numeric input dialog. The dialog's confirm button
 * checks the PIN in a coroutine on the activity's lifecycle scope. `canComplete` is checked again
 * after each suspension, so `onSuccess` and the error message only run while the host can still
 * show UI. The default check looks at the activity's own state, while `requestProtectionPin` swaps
 * in the fragment's. The extension functions at the end open `AdminActivity` and adapt the gate
 * for fragments.
 */
package de.tortaro.radio.ui.admin

import android.content.Intent
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object PinDialog {

    fun show(
        activity: AppCompatActivity,
        @StringRes titleRes: Int = R.string.admin_pin_title,
        @StringRes messageRes: Int? = R.string.admin_pin_message,
        canComplete: () -> Boolean = {
            !activity.isFinishing &&
                !activity.isDestroyed &&
                activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        },
        onSuccess: () -> Unit,
    ) {
        val repo = (activity.application as TortaroApp).radioRepository
        activity.lifecycleScope.launch {
            // Erst den Flow-Wert lesen; ist dieser false, zusätzlich direkt nachfragen.
            val pinOn = if (repo.adminPinEnabled.first()) true else repo.isAdminPinEnabled()
            if (!pinOn) {
                // With the PIN off and the host no longer usable, nothing runs and the caller gets
                // no callback.
                if (canComplete()) onSuccess()
                return@launch
            }
            // PIN aktiv: Eingabedialog zeigen
            if (!canComplete()) return@launch
            // The returned dialog is not used here; this call only shows it.
            showEnabledProtectionDialog(activity, titleRes, messageRes, canComplete, onSuccess)
        }
    }

    /** Zeigt den PIN-Eingabedialog und prüft die eingegebene PIN. */
    private fun showEnabledProtectionDialog(
        activity: AppCompatActivity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int?,
        canComplete: () -> Boolean,
        onSuccess: () -> Unit,
    ): AlertDialog {
        val repo = (activity.application as TortaroApp).radioRepository
        val inputLayout = TextInputLayout(activity).apply {
            hint = activity.getString(R.string.admin_pin_hint)
            boxBackgroundColor = activity.getColor(R.color.surface_elevated)
            setPadding(48, 16, 48, 0)
        }
        val input = TextInputEditText(activity).apply {
            // Combining these flags gives a number pad and hides the typed digits.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or
                android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
            textSize = 28f
            setTextColor(activity.getColor(R.color.text_primary))
        }
        inputLayout.addView(input)

        val builder = MaterialAlertDialogBuilder(activity).setTitle(titleRes)
        messageRes?.let { builder.setMessage(it) }
        return builder
            .setView(inputLayout)
            .setPositiveButton(R.string.admin_pin_confirm) { dialog, _ ->
                val pin = input.text?.toString().orEmpty()
                activity.lifecycleScope.launch {
                    val ok = repo.verifyAdminPin(pin)
                    // This is checked after `verifyAdminPin` suspends, because the screen may have
                    // stopped while it ran; in that case the result is dropped.
                    if (!canComplete()) return@launch
                    if (ok) {
                        onSuccess()
                    } else {
                        // A wrong PIN shows a separate message and does not reopen the input, so
                        // the user must start the action again.
                        MaterialAlertDialogBuilder(activity)
                            .setMessage(R.string.admin_pin_wrong)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                }
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/**
 * Öffnet den Admin-Bereich (die Einstellungen).
 */
fun AppCompatActivity.openAdminArea() {
    openSettings()
}

fun AppCompatActivity.openSettings() {
    startActivity(Intent(this, AdminActivity::class.java))
}

fun Fragment.requestProtectionPin(onSuccess: () -> Unit) {
    // If the fragment is not attached to an `AppCompatActivity`, this returns without calling
    // `onSuccess`.
    val activity = activity as? AppCompatActivity ?: return
    PinDialog.show(
        activity = activity,
        canComplete = {
            isAdded && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        },
        onSuccess = onSuccess,
    )
}
