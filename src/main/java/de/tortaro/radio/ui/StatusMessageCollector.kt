/*
 * Shows each collected status message as a short toast on the given activity.
 */
package de.tortaro.radio.ui

import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal class StatusMessageCollector(
    private val activity: MainActivity,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(activity, value, Toast.LENGTH_SHORT).show()
    }
}
