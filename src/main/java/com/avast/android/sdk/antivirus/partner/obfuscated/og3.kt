/*
 * Long range with step 1 whose bounds come from a() and b(). Every empty range, where start
 * exceeds end, is equal to every other and hashes to -1. Ranges that are not empty compare by both
 * bounds and print as "start..end".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A range of values of type `Long`.
 */
public class og3(start: Long, endInclusive: Long) : mg3(start, endInclusive, 1L), yq0<Long> {
    override val start: Long get() = a()
    override val endInclusive: Long get() = b()

    override fun equals(other: Any?): Boolean =
        other is og3 && (isEmpty() && other.isEmpty() ||
                a() == other.a() && b() == other.b())

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (a() xor (a() ushr 32)) + (b() xor (b() ushr 32))).toInt()

    override fun toString(): String = "${a()}..${b()}"

    public companion object {
        /** An empty range of values of type Long. */
        public val EMPTY: og3 = og3(1L, 0L)
    }

    /**
     * Inclusive at both ends: 1..3 contains 1 and 3 but not 4, and EMPTY (1..0) contains nothing.
     */
    override fun e(value: Long): Boolean = a() <= value && value <= b()

    override fun isEmpty(): Boolean = a() > b()
}
