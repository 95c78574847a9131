/*
 * Sends a signed upload whose body is the given text. sendDebugUpload takes parameters from
 * buildParams (the app key when non-empty, plus a timestamp in seconds) and passes them to
 * signParams with the UTF-8 body and appSecret. It adds the resulting signature as "sign" and
 * executes one call to uploadHost/appId through TrackHttpClient.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.security.SecureRandom
import java.util.HashMap

internal class DebugUploadRequest(appId: Long) : BaseTrackRequest(appId) {

    fun sendDebugUpload(
        uploadHost: String,
        content: String,
    ): TrackResponse {
        val appId = this.appId
        val iv = ""
        val params = buildParams(appId, iv)
        // A null signature becomes an empty string, so the "sign" parameter and setSign still
        // receive a value.
        val sign = signParams(params, content.toByteArray(Charsets.UTF_8), appSecret) ?: ""
        val newParams = HashMap<String, String>().apply {
            putAll(params)
            put("sign", sign)
        }

        LogHelper.getLogger().debug(
            "DebugModeUploadRequest",
            "sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )
        return TrackHttpClient.newCall(
            appId,
            TrackRequest.Builder()
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "text/json; charset=UTF-8")
                .setParams(newParams)
                .setBody(content.toByteArray(Charsets.UTF_8))
                .setSign(sign)
                .setTimeouts()
                .build("$uploadHost/${appId}")
        ).execute()
    }

    override fun buildParams(appId: Long, iv: String): Map<String, String> {
        val sequence = ByteArray(20)
        SecureRandom().nextBytes(sequence)
        val hexSequence = appKey
        // Whole seconds since the epoch; for example, 12345678 ms becomes "12345".
        val timeStamp = (System.currentTimeMillis() / 1000).toString()

        return HashMap<String, String>().apply {
            // With an empty appKey, the signed query holds only the timestamp.
            if (hexSequence.isNotEmpty()) {
                put("app_key", hexSequence)
            }
            put("timestamp", timeStamp)
        }
    }

    // Signs the query string, the body and the app secret, joined in that order.
    override fun signParams(
        paramMap: Map<String, String>,
        body: ByteArray?,
        appSecret: String,
    ): String? {
        // Throws if buildQueryString returns null.
        val queryBytes = buildQueryString(paramMap)!!.toByteArray(Charsets.UTF_8)
        val sourceBytes = queryBytes.mergeBytes(body ?: ByteArray(0))
            ?.mergeBytes(appSecret.toByteArray(Charsets.UTF_8))
        return sourceBytes!!.toText()
    }

    companion object
}
