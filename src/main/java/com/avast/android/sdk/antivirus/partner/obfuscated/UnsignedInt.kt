package com.avast.android.sdk.antivirus.partner.obfuscated

@JvmInline
value class UnsignedInt private constructor(private val value: Int) : Comparable<UnsignedInt> {

    override fun compareTo(other: UnsignedInt): Int {
        return UnsignedMath.uintCompare(value, other.value)
    }

    // Prints the stored bits as an unsigned 32-bit number
    override fun toString(): String {
        // Masking drops the sign extension, so a stored -1 prints as 4294967295.
        return (value.toLong() and 0xFFFFFFFFL).toString()
    }

    companion object
}
