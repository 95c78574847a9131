/*
 * A named marker; equality is by identity, and it prints as Phase('name').
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class Phase(public val name: String) {
    override fun toString(): String = "Phase('$name')"
}
