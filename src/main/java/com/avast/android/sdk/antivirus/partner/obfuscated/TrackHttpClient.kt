package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl

/**
 * Sends the tracking SDK's requests: through OkHttp, or through the platform's HTTPS connection
 * where OkHttp can't be set up.
 */
object TrackHttpClient {

    class Call internal constructor(private val control: NetworkControl) {
        fun execute(): TrackResponse = control.sendRequest()
    }

    @JvmStatic
    fun newCall(appId: Long, request: TrackRequest): Call = Call(
        try {
            OkHttpClientNetworkControl(appId, request)
        } catch (e: LinkageError) {
            LogHelper.getLogger().warn("TrackHttpClient", "OkHttp can't be used: $e")
            HttpsURLConnectionNetworkControl(appId, request)
        }
    )
}
