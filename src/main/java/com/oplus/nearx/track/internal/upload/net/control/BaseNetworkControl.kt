/*
 * Base for network controls that turns a TrackRequest's url and params into a URL object.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkControl
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackRequest
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.runIfDebug

import java.net.URL

internal abstract class BaseNetworkControl(private val appId: Long, protected val trackRequest: TrackRequest) : NetworkControl {


    protected fun buildUrl(): URL {
        var url = trackRequest.url
        var connector = "?"
        // Params start with a question mark unless the url already has a query; e.g. url h/p?a=1
        // with params b=2 and c=3 gives h/p?a=1&b=2&c=3, while plain h/p gives h/p?b=2&c=3.
        if (url.contains("?")) {
            connector = "&"
        }
        trackRequest.params.forEach {
            url += "${connector}${it.key}=${it.value}"
            connector = "&"
        }
        return URL(url).also {
            runIfDebug {
                LogHelper.getLogger().debug(
                        "TrackUpload",
                        "sendRequest url=[${it}]"
                )
            }
        }
    }

}
