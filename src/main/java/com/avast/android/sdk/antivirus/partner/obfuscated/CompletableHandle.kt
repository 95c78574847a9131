/*
 * Adds normal and exceptional completion to x, each returning a Boolean.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.x

interface CompletableHandle : x {
    fun completeExceptionally(exception: Throwable): Boolean
    fun complete(): Boolean
}
