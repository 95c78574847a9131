// Stand-in for the maker's tracking SDK: the network time; no time server is asked here, so every answer is the device's clock.
package com.oplus.nearx.track.internal.common.ntp

object NtpHelper {
    /** The type of a time taken from the device's clock. */
    const val TIME_TYPE_LOCAL = 0

    /** Calls callback at once with the current time and its type. */
    @JvmStatic
    fun getTime(callback: (time: Long, timeType: Int) -> Unit) {
        callback(System.currentTimeMillis(), TIME_TYPE_LOCAL)
    }

    @JvmStatic
    fun getTimeAsync(callback: (time: Long, timeType: Int) -> Unit) = getTime(callback)

    @JvmStatic
    fun getNtpTime(callback: (time: Long, timeType: Int) -> Unit) = getTime(callback)

    @JvmStatic
    fun requestNtpTime(callback: (time: Long, timeType: Int) -> Unit) = getTime(callback)
}
