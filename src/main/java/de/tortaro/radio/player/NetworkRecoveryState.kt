/*
 * Records whether a loss was reported without a recovery yet; each synchronized method flips the
 * flag and returns true only on a real change.
 */
package de.tortaro.radio.player

class NetworkRecoveryState {
    private var waitingForValidatedNetwork = false

    @Synchronized
    fun markNetworkLost(): Boolean {
        if (waitingForValidatedNetwork) return false
        waitingForValidatedNetwork = true
        return true
    }

    @Synchronized
    fun consumeValidatedRecovery(): Boolean {
        if (!waitingForValidatedNetwork) return false
        waitingForValidatedNetwork = false
        return true
    }
}
