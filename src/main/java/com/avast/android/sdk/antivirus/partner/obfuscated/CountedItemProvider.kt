/*
 * Contract: fetch a ChunkBuffer of at least a length; set a limit.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface CountedItemProvider {
    public fun getItemsAtLeast(length: Int): ChunkBuffer?

    public fun setLimit(limit: Int)
}
