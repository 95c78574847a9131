/*
 * Key made of a call start type and a list of sub-types, compared and hashed by both values;
 * because the list is mutable, its hash changes whenever the list is edited. toString gives
 * "a-x;y" for the list [x, y], or "a-null" when the list is empty.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class SubTypeKey(private val callStartType: String, val subType: MutableList<String> = mutableListOf()) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubTypeKey) return false

        return callStartType == other.callStartType && subType == other.subType
    }

    override fun hashCode(): Int {
        var result = callStartType.hashCode()
        result = 31 * result + subType.hashCode()
        return result
    }

    override fun toString(): String {
        val subTypeStr: String = if (subType.isNotEmpty()) subType.joinToString(";") else "null"

        return "$callStartType-$subTypeStr"
    }
}
