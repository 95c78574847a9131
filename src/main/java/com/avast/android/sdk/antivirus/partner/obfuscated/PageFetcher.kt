/*
 * Item count provider that can also fetch a page by number in a suspending call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PageFetcher : CountedItemProvider {
    suspend fun fetchPage(page: Int)
}
