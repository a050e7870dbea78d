/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, so it can
 * serve as a factory producer.
 */
package de.tortaro.radio.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ComponentViewModelFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
