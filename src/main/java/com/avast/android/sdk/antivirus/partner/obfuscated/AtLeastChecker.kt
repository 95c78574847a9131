/*
 * Declares a suspend check for whether a buffer reader holds at least a given amount.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface AtLeastChecker : BufferReader {
    suspend fun hasAtLeast(atLeast: Int): Boolean
}
