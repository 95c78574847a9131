// Stand-in for the maker's tracking SDK: a time in NTP's 64-bit format (seconds since 1900, then a 32-bit fraction).
package com.oplus.nearx.track.internal.common.ntp

class TimeStamp(val ntpValue: Long) {

    /** The time in milliseconds since 1970. */
    fun getTime(): Long {
        val seconds = (ntpValue ushr 32) and 0xffffffffL
        val fraction = ntpValue and 0xffffffffL
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
    }

    override fun toString(): String = "TimeStamp(${getTime()})"

    companion object {
        private const val SECONDS_1900_TO_1970 = 2208988800L

        /** The time given in milliseconds since 1970. */
        @JvmStatic
        fun fromTime(millis: Long): TimeStamp {
            val seconds = millis / 1000 + SECONDS_1900_TO_1970
            val fraction = (millis % 1000) * 0x100000000L / 1000
            return TimeStamp((seconds shl 32) or fraction)
        }

        /** Now. */
        @JvmStatic
        fun b(): TimeStamp = fromTime(System.currentTimeMillis())
    }
}
