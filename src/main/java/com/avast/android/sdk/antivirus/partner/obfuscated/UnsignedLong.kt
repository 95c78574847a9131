package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An unsigned 64-bit integer, stored in the 2's complement format.
 */
@JvmInline
value class UnsignedLong(private val data: Long) : Comparable<UnsignedLong> {

    /**
     * Uses the unsigned comparison instead of Long's signed order, so a data value of -1 ranks
     * above every non-negative value.
     */
    override fun compareTo(other: UnsignedLong): Int {
        return UnsignedMath.compareUnsigned(this.data, other.data)
    }

    /**
     * Prints the unsigned reading, so data of -1 prints as 18446744073709551615.
     */
    override fun toString(): String {
        return UnsignedMath.unsignedToString(this.data)
    }

    companion object
}
