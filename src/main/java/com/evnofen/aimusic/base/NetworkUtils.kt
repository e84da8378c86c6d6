/*
 * Answers questions about the active network from its NetworkCapabilities: is it up, is it Wi-Fi,
 * and what transport it uses. Every query goes through capabilities, which gives null when there
 * is no context, no ConnectivityManager or no active network. The aliases without arguments all
 * end in isNetworkAvailable with the application context.
 */
package com.evnofen.aimusic.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import context.AppContext

/**
 * Network state from ConnectivityManager. The no-argument forms read the application context
 * (AppContext), so they need AppContext.setContext to have run.
 */
object NetworkUtils {

    private fun capabilities(context: Context?): NetworkCapabilities? {
        // A null context or a service that is not a ConnectivityManager gives null, and callers
        // read that as no network.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isNetworkAvailable(AppContext.getContext())

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isNetworkUnavailable(): Boolean = !isNetworkAvailable()

    @JvmStatic
    fun isWifiConnected(): Boolean =
        capabilities(AppContext.getContext())?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    /** "wifi", "mobile", "ethernet", "other", or "none" when there is no active network. */
    @JvmStatic
    fun currentNetworkType(context: Context?): String {
        val caps = capabilities(context) ?: return "none"
        // Transports are checked in this order, so a network that reports both Wi-Fi and cellular
        // is "wifi".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    @JvmStatic
    fun getNetworkTypeName(): String = currentNetworkType(AppContext.getContext())
}
