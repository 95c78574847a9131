/*
 * Reads the active network from the connectivity service to answer whether any network is
 * connected and whether that network is Wi-Fi.
 */
package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.net.ConnectivityManager

/** The network state the tracking SDK uploads by. */
object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // The as? cast turns a missing or unexpected service into false, not a ClassCastException.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo ?: return false
        // Both conditions must hold: a Wi-Fi network that is not yet connected gives false.
        @Suppress("DEPRECATION")
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
