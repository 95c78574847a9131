/*
 * Null-safe checks of whether any network, Wi-Fi or mobile data is active, each delegating to
 * NetworkMonitor. A null context returns false without calling the monitor. A SecurityException is
 * logged and converted to false rather than thrown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.networklib.NetworkMonitor

fun isNetworkConnected(context: Context?): Boolean {
    return try {
        // let runs only for a non-null context. Comparing the nullable result with true maps a
        // null context to false.
        context?.let { ctx -> NetworkMonitor.isNetworkActive(ctx) } == true
    } catch (e: SecurityException) {
        PhoneManagerLog.warn("NetworkUtils", "isNetworkConnected - exception:$e")
        false
    }
}

fun isWifiConnected(context: Context?): Boolean {
    return try {
        val result = if (context != null) NetworkMonitor.isWifiActive(context) else false
        PhoneManagerLog.debug("NetworkUtils", "isWifiConnected - $result")
        result
    } catch (e: SecurityException) {
        PhoneManagerLog.warn("NetworkUtils", "isWifiConnected - exception:$e")
        false
    }
}

fun isMobileConnected(context: Context?): Boolean {
    return try {
        val result = if (context != null) NetworkMonitor.isMobileNetworkActive(context) else false
        PhoneManagerLog.debug("NetworkUtils", "isMobileConnected - $result")
        result
    } catch (e: SecurityException) {
        PhoneManagerLog.warn("NetworkUtils", "isMobileConnected - exception:$e")
        false
    }
}
