/*
 * Implements HeaderInterceptor with a HeyCenter and holds only a logger, read lazily from it on
 * first access.
 */
package com.heytap.httpdns.webkit.extension.api

import com.avast.android.sdk.antivirus.partner.obfuscated.HeaderInterceptor
import com.heytap.nearx.taphttp.core.HeyCenter

class HeaderInterceptorImpl(private val heyCenter: HeyCenter) : HeaderInterceptor {
    companion object

    private val logger by lazy { heyCenter.logger }
}
