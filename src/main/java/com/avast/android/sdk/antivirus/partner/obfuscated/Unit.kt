/*
 * Singleton object whose string form reads kotlin.Unit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object Unit {
    override fun toString(): String = "kotlin.Unit"
}
