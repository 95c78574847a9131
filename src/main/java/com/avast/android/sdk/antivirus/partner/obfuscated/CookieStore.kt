/*
 * Contract for saving and loading cookie entries by address. The shared NO_COOKIES instance drops
 * every save and always loads an empty list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface CookieStore {
    fun save(url: AddressInfo, cookies: List<CookieEntry>)
    fun load(url: AddressInfo): List<CookieEntry>

    companion object {
        // Exposed as a plain static field for Java callers.
        @JvmField
        val NO_COOKIES: CookieStore = NoCookies()

        private class NoCookies : CookieStore {

            override fun save(url: AddressInfo, cookies: List<CookieEntry>) {
                // No-op
            }

            override fun load(url: AddressInfo): List<CookieEntry> = emptyList()
        }
    }
}
