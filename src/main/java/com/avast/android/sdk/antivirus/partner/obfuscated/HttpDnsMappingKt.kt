/*
 * Adapts the DNS extension's public types to the HTTP library's types. Environment and log-level
 * enums map one to one by name. A DnsInterceptor becomes an HttpInterceptor, and a DnsLogger
 * becomes a LogProxy.Sink. The public extension functions only delegate to private builders.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import java.io.IOException

internal fun DnsInterceptor.toInterceptor(): HttpInterceptor = createInterceptor(this)

internal fun DnsLogger.toLogger(): LogProxy.Sink = createLogger(this)

internal fun DnsEnv.toApiEnv(): ApiEnv = mapEnv(this)

internal fun DnsLogLevel.toLogLevel(): LogLevel = mapLogLevel(this)

private fun mapEnv(dnsEnv: DnsEnv): ApiEnv {
  // The when has no else branch, so adding a DnsEnv constant breaks compilation until it is mapped
  // here.
  return when (dnsEnv) {
    DnsEnv.RELEASE -> ApiEnv.RELEASE
    DnsEnv.TEST -> ApiEnv.TEST
    DnsEnv.DEV -> ApiEnv.DEV
  }
}

private fun createInterceptor(interceptor: DnsInterceptor): HttpInterceptor {
  return object : HttpInterceptor {
    @Throws(IOException::class)
    override fun intercept(request: HttpRequest): HttpResponse {
      // Each call wraps the request, lets the DnsInterceptor act on it, and returns what proceed()
      // yields; an IOException passes through.
      val wrappedRequest = RequestWrapper(request)
      return interceptor.intercept(wrappedRequest).proceed()
    }
  }
}

private fun createLogger(logger: DnsLogger): LogProxy.Sink {
  return object : LogProxy.Sink {
    /**
     * Each level forwards tag, message and throwable to the matching logger method and returns its
     * Boolean; the vararg args are not forwarded.
     */
    override fun info(tag: String, msg: String, t: Throwable?, vararg args: Any?): Boolean {
      return logger.i(tag, msg, t)
    }

    override fun warn(tag: String, msg: String, t: Throwable?, vararg args: Any?): Boolean {
      return logger.w(tag, msg, t)
    }

    override fun error(tag: String, msg: String, t: Throwable?, vararg args: Any?): Boolean {
      return logger.e(tag, msg, t)
    }

    override fun verbose(tag: String, msg: String, t: Throwable?, vararg args: Any?): Boolean {
      return logger.v(tag, msg, t)
    }

    override fun debug(tag: String, msg: String, t: Throwable?, vararg args: Any?): Boolean {
      return logger.d(tag, msg, t)
    }
  }
}

private fun mapLogLevel(dnsLogLevel: DnsLogLevel): LogLevel {
  return when (dnsLogLevel) {
    DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
    DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
    DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
    DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
    DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
    DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
  }
}
