/*
 * Wraps a String as a ValueProvider2 whose equality and hash follow the string, so it equals only
 * another StringValue with the same value. toString returns the raw string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class StringValue(override val value: String) : ValueProvider2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
