/*
 * Maps duration unit letters and short names to DurationUnit and throws IllegalArgumentException
 * for anything it does not map. parseIsoUnit reads an ISO-8601 duration letter, and
 * isTimeComponent says whether the letter came after the T separator, so 'M' means minutes only in
 * the time part. parseShortUnit needs an exact, case-sensitive match.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.time.DurationUnit

internal open class DurationUnitParser : DurationUnitBase() {
    public companion object {
        @JvmStatic
        public fun parseIsoUnit(
            isoChar: Char,
            isTimeComponent: Boolean
        ): DurationUnit = if (!isTimeComponent) {
            // Before T only 'D' is accepted; 'M' there throws, because it would mean months and
            // DurationUnit has no month unit.
            when (isoChar) {
                'D' -> DurationUnit.DAYS
                else -> throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $isoChar")
                }
        } else {
            when (isoChar) {
                'H' -> DurationUnit.HOURS
                'M' -> DurationUnit.MINUTES
                'S' -> DurationUnit.SECONDS
                else -> throw IllegalArgumentException("Invalid duration ISO time unit: $isoChar")
                }
        }

        /**
         * Matching is exact, so "H" or " h" throws.
         */
        @JvmStatic
        public fun parseShortUnit(shortName: String): DurationUnit = when (shortName) {
            "d" -> DurationUnit.DAYS
            "h" -> DurationUnit.HOURS
            "m" -> DurationUnit.MINUTES
            "s" -> DurationUnit.SECONDS
            "ms" -> DurationUnit.MILLISECONDS
            "us" -> DurationUnit.MICROSECONDS
            "ns" -> DurationUnit.NANOSECONDS
            else -> throw IllegalArgumentException("Unknown duration unit short name: $shortName")
            }
    }
}
