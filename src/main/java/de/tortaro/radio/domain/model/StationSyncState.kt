/*
 * The four states of a station sync: idle, running, success or error.
 */
package de.tortaro.radio.domain.model

enum class StationSyncState {
    IDLE,
    RUNNING,
    SUCCESS,
    ERROR
}
