/*
 * Reads the capability and transport types a NetworkRequest asks for. From Android 12 (S) onward
 * it delegates to NetworkRequestAccessor. Below that it probes each value in a fixed list and
 * keeps those the request has, so only listed values appear, in list order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.NetworkRequest
import android.os.Build

// The fallback lists hold NetworkCapabilities NET_CAPABILITY_* and TRANSPORT_* values.

fun NetworkRequest.capabilitiesCompat(): IntArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        NetworkRequestAccessor.getCapabilities(this)
    } else {
        // For example, a request holding 12 and 17 yields [17, 12].
        listOf(
            17, 5, 2, 10, 29, 19, 3, 32, 7, 4, 12, 23, 0, 33, 20,
            11, 13, 18, 21, 15, 35, 34, 8, 1, 25, 14, 16, 6, 9
        ).filter { capabilityType ->
            NetworkCapabilityChecker.hasCapability(this, capabilityType)
        }.toIntArray()
    }
}

fun NetworkRequest.transportTypesCompat(): IntArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        NetworkRequestAccessor.getTransportTypes(this)
    } else {
        listOf(
            2, 0, 3, 6, 9, 8, 4, 1, 5
        ).filter { capabilityType ->
            NetworkCapabilityChecker.hasTransport(this, capabilityType)
        }.toIntArray()
    }
}
