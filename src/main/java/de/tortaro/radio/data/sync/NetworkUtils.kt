/*
 * Reports facts about the active network through one shared capabilities lookup. Both checks
 * return false when the connectivity service, the active network or its capabilities are missing.
 */
package de.tortaro.radio.data.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Abfragen zum aktiven Netz über den ConnectivityManager.
 */
object NetworkUtils {
    fun hasInternet(context: Context): Boolean =
        activeCapabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Only the transport is checked, so a Wi-Fi link without internet capability still counts as
     * connected.
     */
    fun isWifiConnected(context: Context): Boolean =
        activeCapabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    private fun activeCapabilities(context: Context): NetworkCapabilities? {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return null
        return connectivityManager.activeNetwork?.let(connectivityManager::getNetworkCapabilities)
    }
}
