package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A range of values of type [T].
 *
 * @param T the type of end points defining the range. Must be a [Comparable].
 */
public interface ClosedRange<T : Comparable<T>> {
    /**
     * Minimum value for this range.
     */
    public val start: T

    /**
     * Maximum value for this range (inclusive).
     */
    public val endInclusive: T

    /**
     * Checks whether the specified [value] belongs to the range.
     */
    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    public fun isEmpty(): Boolean = start > endInclusive
}
