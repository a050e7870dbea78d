package de.tortaro.radio.data.local

import android.content.Context
import android.text.format.DateFormat
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class Use24HourClockCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: RadioPreferencesStore,
    private val context: Context
) : FlowCollector<Preferences> {
    // Falls back to the system's 24-hour setting when the preference is unset.
    override suspend fun emit(value: Preferences) {
        // The system setting is read only when preferences emit, so changing it alone triggers no
        // new value.
        collector.emit(store.safeGet(value, store.use24HourClockKey) ?: DateFormat.is24HourFormat(context))
    }
}
