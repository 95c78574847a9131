/*
 * Looks up strings by Int id, with nullable and non-null variants plus an availability check.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ResourceLookup {
    fun isAvailable(id: Int): Boolean
    fun getStringOrNull(id: Int): String?
    fun getString(id: Int): String
}
