/*
 * Gives Java callers static min, max, clamp, range and progression helpers: each @JvmStatic method
 * forwards its arguments unchanged to the same-named member reached through RandomRanges, which
 * this object also extends. No method adds checks or conversions, so results for min above max,
 * null arguments and other edge cases are exactly those of RandomRanges.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.random.Random

object MathUtils : RandomRanges() {
    @JvmStatic
    fun maxOfFloat(x: Float, y: Float): Float {
        return RandomRanges.maxOfFloat(x, y)
    }

    @JvmStatic
    fun minOfInt(x: Int, y: Int): Int {
        return RandomRanges.minOfInt(x, y)
    }

    @JvmStatic
    fun minOfFloat(x: Float, y: Float): Float {
        return RandomRanges.minOfFloat(x, y)
    }

    @JvmStatic
    fun minOfLong(x: Long, y: Long): Long {
        return RandomRanges.minOfLong(x, y)
    }

    @JvmStatic
    fun maxOfInt(x: Int, y: Int): Int {
        return RandomRanges.maxOfInt(x, y)
    }

    @JvmStatic
    fun clampInt(x: Int, min: Int, max: Int): Int {
        return RandomRanges.clampInt(x, min, max)
    }

    @JvmStatic
    fun progressionFrom(first: Int, last: Int): ScatterConfig {
        return RandomRanges.progressionFrom(first, last)
    }

    @JvmStatic
    fun clampFloat(x: Float, min: Float, max: Float): Float {
        return RandomRanges.clampFloat(x, min, max)
    }

    @JvmStatic
    fun maxOfDouble(x: Double, y: Double): Double {
        return RandomRanges.maxOfDouble(x, y)
    }

    @JvmStatic
    fun maxOfLong(x: Long, y: Long): Long {
        return RandomRanges.maxOfLong(x, y)
    }

    @JvmStatic
    fun clampLong(x: Long, min: Long, max: Long): Long {
        return RandomRanges.clampLong(x, min, max)
    }

    /**
     * Both parameters are nullable and passed on without a null check, leaving null handling to
     * RandomRanges.
     */
    @JvmStatic
    fun randomLongInRange(range: LongSpan?, random: Random?): Long {
        return RandomRanges.randomLongInRange(range, random)
    }

    @JvmStatic
    fun intRangeOf(start: Int, end: Int): HourSlot {
        return RandomRanges.intRangeOf(start, end)
    }

    /**
     * A null progression reaches RandomRanges as is, while the declared return stays non-null.
     */
    @JvmStatic
    fun reversedProgression(progression: ScatterConfig?): ScatterConfig {
        return RandomRanges.reversedProgression(progression)
    }

    @JvmStatic
    fun steppedProgression(progression: ScatterConfig?, step: Int): ScatterConfig {
        return RandomRanges.steppedProgression(progression, step)
    }
}
