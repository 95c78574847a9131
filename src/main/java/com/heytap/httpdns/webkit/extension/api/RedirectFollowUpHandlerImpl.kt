/*
 * Implements RedirectFollowUpHandler with a HeyCenter; its only member is a logger, read lazily
 * from heyCenter when first used.
 */
package com.heytap.httpdns.webkit.extension.api

import com.avast.android.sdk.antivirus.partner.obfuscated.RedirectFollowUpHandler
import com.heytap.nearx.taphttp.core.HeyCenter

class RedirectFollowUpHandlerImpl(private val heyCenter: HeyCenter) : RedirectFollowUpHandler {
    companion object

    private val logger by lazy { heyCenter.logger }
}
