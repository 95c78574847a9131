/*
 * Sends one app id's balance content as a signed request. upload gets the body and an iv from
 * decryptBody, builds the params, signs the params, body and secret, and sends the sign both as a
 * "sign" param and through setSign; execute runs the call synchronously.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.utils.PhoneMsgUtil

/** Uploads the balance counts of one app id, signed like its events. */
internal class BalanceUploadRequest(appId: Long) : BaseTrackRequest(appId) {

    override fun buildParams(appId: Long, iv: String): Map<String, String> = HashMap<String, String>().apply {
        if (appKey.isNotEmpty()) put("app_key", appKey)
        put("brand", PhoneMsgUtil.getBrand())
        if (iv.isNotEmpty()) put("iv", iv)
        // Whole seconds rather than ms: 5999 ms gives "5".
        put("timestamp", (System.currentTimeMillis() / 1000).toString())
    }

    /**
     * The signed bytes are the query string, then the body (empty if null), then the secret, in
     * that order.
     */
    override fun signParams(params: Map<String, String>, body: ByteArray?, appSecret: String): String? =
        buildQueryString(params).toBytes().mergeBytes(body ?: byteArrayOf()).mergeBytes(appSecret.toBytes()).toText()

    fun upload(uploadHost: String, content: String): TrackResponse {
        val (body, iv) = decryptBody(content.toBytes(), appSecret)
        val params = buildParams(appId, iv)
        // A null sign is sent as an empty string.
        val sign = signParams(params, body, appSecret) ?: ""
        val request = TrackRequest.Builder()
            .addHeader("Content-Type", "text/json; charset=UTF-8")
            .setParams(params + ("sign" to sign))
            .setBody(body)
            .setSign(sign)
            .setTimeouts()
            .build("$uploadHost/v3_1/balance/$appId")
        return TrackHttpClient.newCall(appId, request).execute()
    }
}
