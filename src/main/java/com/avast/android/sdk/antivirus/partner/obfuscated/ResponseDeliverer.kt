package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Hands call stats to the response's callback; a null response or callback skips it.
 */
object ResponseDeliverer {
    @JvmStatic
    fun deliverResponse(from: HttpCall?, response: HttpResponse?) {
        response?.callback()?.onResponse(CallStatStore.createStat(from))
    }
}
