// Stand-in for the maker's HTTP DNS SDK: how its client is set up (app id, environment, log, and the executor its requests go through).
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel

class HttpDnsConfig private constructor(builder: Builder) {
    val appId: Long = builder.appId
    val env: DnsEnv = builder.env
    val logLevel: DnsLogLevel = builder.logLevel
    val logger: DnsLogger? = builder.logger
    val requestExecutor: DnsRequestHandler? = builder.requestExecutor

    class Builder {
        internal var appId = 0L
        internal var env = DnsEnv.RELEASE
        internal var logLevel = DnsLogLevel.LEVEL_NONE
        internal var logger: DnsLogger? = null
        internal var requestExecutor: DnsRequestHandler? = null

        fun setAppId(appId: Long) = apply { this.appId = appId }
        fun setEnv(env: DnsEnv) = apply { this.env = env }
        fun setLogLevel(level: DnsLogLevel) = apply { logLevel = level }
        fun setLogger(logger: DnsLogger) = apply { this.logger = logger }
        fun setRequestExecutor(executor: DnsRequestHandler) = apply { requestExecutor = executor }
        fun build() = HttpDnsConfig(this)
    }
}
