/*
 * Holds five Cache-Control directive tokens as shared HeaderValue constants, each created once
 * when the object initializes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object CacheControlDirectives {
    public val noStore: HeaderValue = HeaderValue("no-store")

    public val noCache: HeaderValue = HeaderValue("no-cache")

    public val onlyIfCached: HeaderValue = HeaderValue("only-if-cached")

    public val mustRevalidate: HeaderValue = HeaderValue("must-revalidate")

    public val privateDirective: HeaderValue = HeaderValue("private")
}
