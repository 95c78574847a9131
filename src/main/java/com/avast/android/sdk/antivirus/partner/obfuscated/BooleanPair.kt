/*
 * Holds two immutable Boolean values, read back through getFirst and getSecond.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class BooleanPair(private val first: Boolean, private val second: Boolean) {
    fun getFirst(): Boolean {
        return this.first
    }
    fun getSecond(): Boolean {
        return this.second
    }
}
