package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl

/**
 * Sends the tracking SDK's requests: through OkHttp when the app carries it, else through the
 * platform's HTTPS connection.
 */
object TrackHttpClient {

    private val okHttpAvailable: Boolean by lazy {
        runCatching { Class.forName("okhttp3.OkHttpClient") }.isSuccess
    }

    class Call internal constructor(private val control: NetworkControl) {
        fun execute(): TrackResponse = control.sendRequest()
    }

    @JvmStatic
    fun newCall(appId: Long, request: TrackRequest): Call = Call(
        if (okHttpAvailable) OkHttpClientNetworkControl(appId, request)
        else HttpsURLConnectionNetworkControl(appId, request)
    )
}
