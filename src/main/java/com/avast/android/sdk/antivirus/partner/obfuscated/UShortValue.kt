/*
 * Stores an unsigned 16-bit value in a Short and masks it with 65535 for comparison and text, so a
 * stored -1 orders above 0 and prints as 65535.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Unsigned 16-bit value backed by a [Short].
 */
@JvmInline public value class UShortValue @PublishedApi internal constructor(@PublishedApi internal val data: Short) : Comparable<UShortValue> {
    override public inline operator fun compareTo(other: UShortValue): Int = (data.toInt() and 65535).compareTo(other.data.toInt() and 65535)

    override fun toString(): String = (data.toInt() and 65535).toString()

    public companion object {

    }
}
