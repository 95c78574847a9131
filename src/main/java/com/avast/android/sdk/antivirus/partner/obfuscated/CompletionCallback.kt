/*
 * Argument-free callback that signals completion through onComplete.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CompletionCallback {
    fun onComplete()
}
