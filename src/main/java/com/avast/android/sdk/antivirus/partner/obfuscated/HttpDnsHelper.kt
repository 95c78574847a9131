/*
 * Holds constants keyed for GSLB, and a factory that ignores its builder and config and always
 * returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.nearx.taphttp.core.HeyCenter

object HttpDnsHelper {

    private const val TAG = "GSLB"
    private const val RETRY_URL_KEY = "RetryUrl"
    private const val HTTPDNS_KEY = "Httpdns"

    fun createHeyCenter(
        builder: HttpClient2.HttpClientBuilder,
        config: GslbConfig?
    ): HeyCenter? {
        return null
    }

}
