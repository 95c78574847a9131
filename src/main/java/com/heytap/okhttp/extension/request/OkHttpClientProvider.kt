/*
 * Builds a new HttpClient2 on every invoke, with connect, read and write timeouts each set to 3000
 * milliseconds. The handler is only passed to accessConfig between builder steps.
 */
package com.heytap.okhttp.extension.request

import com.avast.android.sdk.antivirus.partner.obfuscated.HttpClient2
import com.avast.android.sdk.antivirus.partner.obfuscated.OKHttpRequestHandler
import java.util.concurrent.TimeUnit

internal class OkHttpClientProvider(private val handler: OKHttpRequestHandler) : () -> HttpClient2 {
    override fun invoke(): HttpClient2 {
        // The handler's configuration is read, but all timeouts are fixed at 3000 ms
        return HttpClient2.HttpClientBuilder()
                .also { OKHttpRequestHandler.accessConfig(handler) }
                .connectTimeout(3000L, TimeUnit.MILLISECONDS)
                .also { OKHttpRequestHandler.accessConfig(handler) }
                .readTimeout(3000L, TimeUnit.MILLISECONDS)
                .also { OKHttpRequestHandler.accessConfig(handler) }
                .writeTimeout(3000L, TimeUnit.MILLISECONDS)
                .build()
    }
}
