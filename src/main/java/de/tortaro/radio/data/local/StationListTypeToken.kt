package de.tortaro.radio.data.local

import com.google.gson.reflect.TypeToken

import de.tortaro.radio.domain.model.RadioStation

/**
 * Type token for station list decoding.
 */
internal class StationListTypeToken : TypeToken<List<RadioStation>>()
