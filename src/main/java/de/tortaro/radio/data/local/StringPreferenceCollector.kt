package de.tortaro.radio.data.local

/**
 * The collector [StringPreferenceFlow] names: the admin PIN read from each snapshot.
 */
internal typealias StringPreferenceCollector = AdminPinCollector
