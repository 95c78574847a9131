/*
 * Holds a group's matched text and its HourSlot range; equality and hashing cover both, while the
 * range is private and only shows through toString.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class MatchGroup(
    /**
     * Matched text of this group.
     */
    public val value: String,

    /**
     * Index range of this group.
     */
    private val range: HourSlot
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchGroup) return false

        if (value != other.value) return false
        if (range != other.range) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        // Same two values as equals, combined with the usual multiplier 31, so equal groups hash
        // alike.
        result = 31 * result + range.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatchGroup(value=$value, range=$range)"
    }
}
