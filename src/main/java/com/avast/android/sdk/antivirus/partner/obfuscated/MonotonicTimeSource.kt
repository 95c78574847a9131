package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A monotonic time source backed by [TimeSources].
 */
object MonotonicTimeSource {
    /**
     * A reading taken from the monotonic time source.
     */
    class Duration(private val duration: Long) : Comparable<Duration> {

        override fun compareTo(other: Duration): Int {
            return duration.compareTo(other.duration)
        }

        companion object {
            /**
             * Wraps a raw reading as a time mark.
             */
            @JvmStatic
            fun ofReading(nanotime: Long): Long {
                return nanotime
            }

            /**
             * Returns the time elapsed since the given reading.
             */
            @JvmStatic
            fun elapsedSince(duration: Long): Long {
                return TimeSources.elapsedFrom(duration)
            }
        }
    }

    /**
     * Returns a reading of the monotonic clock.
     */
    val readMark: Long
        get() = TimeSources.read()

    override fun toString(): String {
        return TimeSources.toString()
    }
}
