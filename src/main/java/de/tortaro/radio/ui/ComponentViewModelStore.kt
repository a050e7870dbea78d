/*
 * Returns the activity's ViewModelStore on each invocation, so it can serve as a store producer
 * for ViewModel lookups.
 */
package de.tortaro.radio.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ComponentViewModelStore(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
