/*
 * Intercepts each call, adding headers from HeyCenter's header providers before the request
 * proceeds. After the response returns, it lets HeyCenter's header interceptors read the response
 * headers. The response is then passed through HeaderParser.applyConfVer with the stored
 * TAP-APP-CONF-VER value. That value lives in a field, so it persists across calls until a
 * provider supplies a new one. Requests and responses are logged, and failures are logged and then
 * rethrown.
 */
package com.heytap.okhttp.extension

import com.avast.android.sdk.antivirus.partner.obfuscated.HeaderParser
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpResponse2
import com.avast.android.sdk.antivirus.partner.obfuscated.Interceptor2
import com.avast.android.sdk.antivirus.partner.obfuscated.TrafficTracker
import com.heytap.nearx.taphttp.core.HeyCenter

import java.io.IOException

class SpecialCallServerStub(val heyCenter: HeyCenter?) : Interceptor2 {
    //存储 TAP-APP-CONF-VER 的值
    private var appConfVer = ""
    /**
     * Null when there is no heyCenter, which silently skips every log call.
     */
    private val logger by lazy {
        heyCenter?.logger
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor2.Chain): HttpResponse2 {
        val request = chain.request
        var realRequest = request
        //设置请求header
        if (TrafficTracker.needHeaders(request)) {
            heyCenter?.let { center ->
                center.headerProviders?.let { headerDirectIps ->
                    val requestBuilder = request.newBuilder()
                    // Providers run in order, and header() replaces existing values, so a later
                    // provider's value for the same key wins.
                    headerDirectIps.forEach {
                        val url = request.url().toString()
                        it.fetchResponseHeaders(url).forEach {
                            // An empty value is a signal to drop that header rather than send it
                            // blank.
                            if (it.value.isEmpty()) {
                                requestBuilder.removeHeader(it.key)
                            } else {
                                if (it.key == "TAP-APP-CONF-VER") {
                                    //记录 TAP-APP-CONF-VER
                                    appConfVer = it.value
                                    //设置本次请求的header中 TAP-APP-CONF-VER
                                    val headerValue = request.headers().values(it.key).toMutableList()
                                    // The provider's value is merged with any values already on
                                    // the original request instead of replacing them.
                                    requestBuilder.header(it.key, HeaderParser.merge(it.value, headerValue))
                                } else {
                                    requestBuilder.header(it.key, it.value)
                                }
                            }
                        }
                    }
                    // If build yields null, the original request is kept.
                    requestBuilder.build()?.let {
                        realRequest = it
                    }
                }
            }
        }

        logger?.info("SpecialCallServerStub", "request online : url:${realRequest.url()},\n ")
        logger?.info(
            "SpecialCallServerStub", "request online:host${realRequest.url().host()} \n"
                    + " headers ${realRequest.headers()}"
        )

        try {
            val specialFunction = HeaderParser
            // The response header lookup below is lazy, reading from this response only when an
            // interceptor asks for a key.
            val response = chain.proceed(realRequest)
            heyCenter?.let {
                it.headerInterceptors?.let { headerInterceptors ->
                    headerInterceptors.forEach { headerInterceptor ->
                        headerInterceptor.handleResponseHeaders(request.url().toString()) { headerKey ->
                            response.header(headerKey)
                        }
                    }
                }
            }
            // If no provider has supplied the header yet, appConfVer is still empty; otherwise it
            // may hold a value from an earlier call.
            val result = specialFunction.applyConfVer(response, appConfVer)
            logger?.info(
                "SpecialCallServerStub",
                "response online : code:${result.code()} ,url:${request.url()}"
            )
            logger?.info(
                "SpecialCallServerStub",
                "response online: host:${request.url().host()},headers:${result.headers()}"
            )
            return result
        } catch (throwable: Throwable) {
            logger?.error("SpecialCallServerStub", "call server failed", throwable)
            throw throwable
        }
    }

    companion object
}
