/*
 * Adds a test on ph0 that is true only when F() converts to the Int 1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun ph0.isFlagSet(): Boolean {
    val flag = F().toInt()
    return flag == 1
}
