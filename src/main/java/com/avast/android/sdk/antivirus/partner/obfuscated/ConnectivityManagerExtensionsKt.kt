/*
 * Returns the connectivity manager's active default network, or null when none.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.ConnectivityManager
import android.net.Network

fun ConnectivityManager.currentNetwork(): Network? {
    return activeNetwork
}
