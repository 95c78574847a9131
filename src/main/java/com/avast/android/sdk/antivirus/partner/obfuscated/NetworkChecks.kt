package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The network checks of the base library's network monitor. */
object NetworkChecks {
    /** Whether a network is connected. */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Whether the connected network has also passed the system's internet check (validated). */
    @JvmStatic
    fun isValidated(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
