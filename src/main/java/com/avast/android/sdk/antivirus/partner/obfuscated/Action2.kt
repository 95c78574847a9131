/*
 * Functional interface with one no-argument, no-result execute method, usable as a lambda.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun interface Action2 {
    fun execute()
}
