/*
 * Immutable flag set with optional nested TypeFlags for lower, upper and star bounds. projectFor
 * selects one of these bounds by variance, and withFlexibleBounds copies the flags with flexible
 * forced on and upperBoundOnly forced off. The upper and star bounds default to the lower bound,
 * and the companion presets set only lowerBound, so each preset projects to the same flags under
 * every variance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.types.Variance

internal class TypeFlags(
    val nullable: Boolean = true,
    val flexible: Boolean = true,
    val headless: Boolean = false,
    private val dynamic: Boolean = false,
    private val cached: Boolean = false,
    private val lowerBound: TypeFlags? = null,
    val allowSubstitute: Boolean = true,
    private val upperBound: TypeFlags? = lowerBound,
    private val starBound: TypeFlags? = lowerBound,
    val upperBoundOnly: Boolean = false
) {

    /**
     * Returns this when flag is set and headless is true; otherwise IN_VARIANCE gives upperBound,
     * INVARIANT gives starBound and any other variance gives lowerBound, and a null bound falls
     * back to this. E.g. RAW under OUT_VARIANCE yields DEFAULT, and DEFAULT under any variance
     * yields itself.
     */
    fun projectFor(effectiveVariance: Variance, flag: Boolean): TypeFlags {

        if (flag && headless) {
            return this
        }

        return when (effectiveVariance) {
            Variance.IN_VARIANCE -> upperBound ?: return this
            Variance.INVARIANT -> starBound ?: return this
            else -> lowerBound ?: return this
        }
    }

    /**
     * Keeps every other field and passes the same nested bound instances to the copy.
     */
    fun withFlexibleBounds(): TypeFlags {
        return TypeFlags(
            nullable,
            flexible = true,
            headless,
            dynamic,
            cached,
            lowerBound,
            allowSubstitute,
            upperBound,
            starBound,
            upperBoundOnly = false
        )
    }

    companion object {
        @JvmField
        val DEFAULT = TypeFlags()
        @JvmField
        val UPPER_ONLY = TypeFlags(upperBoundOnly = true)
        /**
         * Holds the same values as DEFAULT, but is a separate instance.
         */
        @JvmField
        val FLEXIBLE = TypeFlags(flexible = true)
        /**
         * WITH_LOWER, UPPER_ONLY_WITH_LOWER and FLEXIBLE_WITH_LOWER all clear nullable; only
         * FLEXIBLE_WITH_LOWER keeps flexible on, and UPPER_ONLY_WITH_LOWER projects to UPPER_ONLY
         * instead of DEFAULT.
         */
        @JvmField
        val WITH_LOWER = TypeFlags(nullable = false, flexible = false, lowerBound = DEFAULT)
        @JvmField
        val UPPER_ONLY_WITH_LOWER = TypeFlags(nullable = false, flexible = false, lowerBound = UPPER_ONLY, upperBoundOnly = true)
        @JvmField
        val FLEXIBLE_WITH_LOWER = TypeFlags(nullable = false, lowerBound = DEFAULT)
        @JvmField
        val RAW = TypeFlags(dynamic = true, lowerBound = DEFAULT)
        /**
         * Same as RAW, except that allowSubstitute is false.
         */
        @JvmField
        val RAW_WITH_LOWER = TypeFlags(dynamic = true, lowerBound = DEFAULT, allowSubstitute = false)
        /**
         * The only headless preset, so projectFor with flag true returns CACHED itself, while with
         * flag false it returns DEFAULT.
         */
        @JvmField
        val CACHED = TypeFlags(nullable = false, flexible = false, headless = true, lowerBound = DEFAULT)
    }
}
