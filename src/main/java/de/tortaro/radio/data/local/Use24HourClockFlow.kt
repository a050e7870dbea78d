/*
 * Turns a stream of preference snapshots into a stream of 24-hour-clock flags: each collect
 * subscribes to the source and hands every snapshot to Use24HourClockCollector.
 */
package de.tortaro.radio.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class Use24HourClockFlow(
    private val source: Flow<Preferences>,
    private val store: RadioPreferencesStore,
    private val context: Context
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(Use24HourClockCollector(collector, store, context))
    }
}
