/*
 * Open settings with a null proxy and 4 retries, both readable but privately set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.net.Proxy

public open class ProxyConfig {
    public var proxy: Proxy? = null
        private set
    public var maxRetries: Int = 4
        private set
}
