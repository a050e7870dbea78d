/*
 * Builds and reads the intent that asks MainActivity to play a station. The station travels as an
 * encoded string extra; reading it removes the extra and decodes it through PlaybackStationCodec.
 */
package de.tortaro.radio.ui

import android.content.Context
import android.content.Intent
import android.util.Log

import de.tortaro.radio.domain.model.RadioStation

private const val EXTRA_PLAY_STATION_JSON = "extra_play_station_json"
private const val TAG = "PlaybackNavigation"

/**
 * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and delivers the intent to
 * onNewIntent.
 */
fun createPlayStationIntent(context: Context, station: RadioStation): Intent = Intent(
    context,
    MainActivity::class.java,
).apply {
    addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_SINGLE_TOP,
    )
    putExtra(EXTRA_PLAY_STATION_JSON, PlaybackStationCodec.encode(station))
}

fun Intent.consumePlayStation(): RadioStation? {
    val encodedStation = getStringExtra(EXTRA_PLAY_STATION_JSON) ?: return null
    removeExtra(EXTRA_PLAY_STATION_JSON)
    return PlaybackStationCodec.decode(encodedStation).also { station ->
        if (station == null) Log.e(TAG, "Could not decode station playback request.")
    }
}
