/*
 * Suspending cookie store that returns the cookies for a request URL and adds one for it; it is
 * closable.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.http.Url
import java.io.Closeable

public interface CookieStorage : Closeable {
    public suspend fun get(requestUrl: Url): List<Cookie>

    public suspend fun addCookie(requestUrl: Url, cookie: Cookie)
}
