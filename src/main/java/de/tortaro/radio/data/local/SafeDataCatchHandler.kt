/*
 * Catch handler for preferences flows that logs the error and substitutes an empty snapshot, which
 * downstream mapping sees as having no stored values.
 */
package de.tortaro.radio.data.local

import android.util.Log

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Datastore catch handler used by safe data flows.
 */
internal suspend fun FlowCollector<Preferences>.safeDataCatchHandler(error: Throwable) {
    Log.e("RadioPreferencesStore", "Could not load radio preferences. Using defaults.", error)
    // Emitting instead of rethrowing keeps collection going.
    emit(emptyPreferences())
}
