/*
 * Network-type choices; value() gives 1 for all networks and 2 for Wi-Fi.
 */
package com.oplus.nearx.track.internal.common

enum class EventNetType(private val level: Int) {
    NET_TYPE_ALL_NET(1), NET_TYPE_WIFI(2);

    fun value(): Int = level

    companion object
}
