/*
 * A singleton holding two fixed String values, read through its properties.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object EmptyStrings {

    val emptyString1: String = ""

    val emptyString2: String = ""
}
