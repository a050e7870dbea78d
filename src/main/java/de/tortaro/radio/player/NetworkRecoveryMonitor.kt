/*
 * Watches the device's default network and tells one attached Listener when it is lost and when a
 * validated internet connection returns. On API 24 and later it uses a default-network callback;
 * older versions use the connectivity broadcast and query the active network. Both paths track the
 * current network and its validation flag, and delay a drop in validation through a main-thread
 * runnable. Loss and recovery pass through NetworkRecoveryState, so repeated losses are reported
 * once and a recovery is reported only after a loss. Listener calls are always posted to the main
 * looper.
 */
package de.tortaro.radio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

class NetworkRecoveryMonitor(context: Context) {
    interface Listener {
        fun onNetworkLost()
        fun onValidatedNetworkRestored()
    }

    private val appContext = context.applicationContext
    private val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Gates notifications: a recovery is only reported after a loss, and repeated losses collapse
     * into one until then.
     */
    private val recoveryState = NetworkRecoveryState()
    private var listener: Listener? = null
    private var registered = false
    /**
     * The network being followed; while it is set, callbacks for any other network are ignored.
     */
    private var currentDefaultNetwork: Network? = null
    private var currentNetworkValidated = false
    /**
     * The single delayed loss check in flight, kept so it can be removed when validation returns
     * or the network changes.
     */
    private var pendingValidationLoss: Runnable? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            cancelPendingValidationLoss()
            currentDefaultNetwork = network
            // A newly available network counts as unvalidated until onCapabilitiesChanged reports
            // VALIDATED, so no recovery fires here.
            currentNetworkValidated = false
            Log.d(TAG, "Default network available; waiting for validation network=$network")
        }

        override fun onLost(network: Network) {
            // A null current network also accepts the loss, so a loss that arrives before any
            // capability update is still reported.
            if (currentDefaultNetwork == null || currentDefaultNetwork == network) {
                cancelPendingValidationLoss()
                currentDefaultNetwork = null
                currentNetworkValidated = false
                notifyNetworkLost("network=$network")
            }
        }

        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            if (currentDefaultNetwork != null && currentDefaultNetwork != network) return
            currentDefaultNetwork = network
            if (capabilities.isValidatedInternet()) {
                cancelPendingValidationLoss()
                currentNetworkValidated = true
                notifyValidatedRecovery(network)
            } else if (currentNetworkValidated) {
                scheduleValidationLoss(network)
            }
        }
    }

    private val legacyConnectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast names no network, so the active network and its capabilities are read
            // fresh on each event.
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let(connectivityManager::getNetworkCapabilities)
            if (network != null && capabilities?.isValidatedInternet() == true) {
                cancelPendingValidationLoss()
                currentDefaultNetwork = network
                currentNetworkValidated = true
                notifyValidatedRecovery(network)
            } else if (currentNetworkValidated) {
                currentDefaultNetwork = network
                scheduleValidationLoss(network)
            }
        }
    }

    fun start() {
        // Further calls register nothing more.
        if (registered) return
        registered = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            @Suppress("DEPRECATION")
            appContext.registerReceiver(
                legacyConnectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            )
        }
        Log.i(TAG, "Network recovery monitor started")
    }

    fun attachListener(listener: Listener) {
        this.listener = listener
    }

    fun detachListener(listener: Listener) {
        // The identity check lets an old listener detach without clearing a newer one attached
        // since.
        if (this.listener === listener) this.listener = null
    }

    private fun notifyNetworkLost(detail: String) {
        if (!recoveryState.markNetworkLost()) return
        Log.w(TAG, "Default network lost $detail")
        dispatch { onNetworkLost() }
    }

    private fun notifyValidatedRecovery(network: Network) {
        // Returns false unless a loss was marked first, so the first validated network after start
        // produces no callback.
        if (!recoveryState.consumeValidatedRecovery()) return
        Log.i(TAG, "Validated network restored network=$network")
        dispatch { onValidatedNetworkRestored() }
    }

    // Reports the loss only if validation is still missing after the debounce delay.
    private fun scheduleValidationLoss(network: Network?) {
        // A pending check keeps its original network and deadline; later drops do not restart the
        // timer.
        if (pendingValidationLoss != null) return
        val runnable = Runnable {
            pendingValidationLoss = null
            // Example: validation drops at 0 ms. If VALIDATED returns at 1000 ms, the runnable is
            // removed. Otherwise, at 2500 ms, with the same network still flagged validated, the
            // loss is reported.
            if (currentDefaultNetwork == network && currentNetworkValidated) {
                currentNetworkValidated = false
                notifyNetworkLost("validation lost after ${VALIDATION_LOSS_DEBOUNCE_MS}ms network=$network")
            }
        }
        mainHandler.postDelayed(runnable, VALIDATION_LOSS_DEBOUNCE_MS)
        pendingValidationLoss = runnable
    }

    private fun cancelPendingValidationLoss() {
        pendingValidationLoss?.let(mainHandler::removeCallbacks)
        pendingValidationLoss = null
    }

    private fun dispatch(callback: Listener.() -> Unit) {
        // The listener is read when the post runs, so a listener detached in between receives
        // nothing.
        mainHandler.post { listener?.callback() }
    }

    private fun NetworkCapabilities.isValidatedInternet(): Boolean =
        hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

    companion object {
        private const val TAG = "NetworkRecovery"
        private const val VALIDATION_LOSS_DEBOUNCE_MS = 2_500L
    }
}
