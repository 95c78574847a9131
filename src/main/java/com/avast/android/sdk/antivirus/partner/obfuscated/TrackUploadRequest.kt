/*
 * Builds and sends a signed upload request for one app id. sendRequest passes the content bytes
 * and appSecret to decryptBody; the first value of the returned pair is the body and the second is
 * the iv parameter. Query params that include the iv are then signed together with the body and
 * the secret. The request is posted to uploadHost/v3_1/<uploadPathSegment>/<appId> with gzip and
 * JSON headers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import java.security.SecureRandom

internal class TrackUploadRequest(appId: Long) : BaseTrackRequest(appId) {
    override fun signParams(
        params: Map<String, String>,
        body: ByteArray?,
        appSecret: String
    ): String? {
        // The sign input is the query string bytes, followed by the body (empty when null),
        // followed by the secret bytes; these are joined with mergeBytes and converted with
        // toText.
        val paramsString =
            buildQueryString(params)!!.toByteArray(Charsets.UTF_8).mergeBytes(body ?: byteArrayOf())
                ?.mergeBytes(appSecret.toByteArray(Charsets.UTF_8))
        return paramsString!!.toText()
    }


    override fun buildParams(appId: Long, iv: String): Map<String, String> {
        val secureRandom = SecureRandom()
        // Generate the random bytes
        val randomByte = ByteArray(20)
        secureRandom.nextBytes(randomByte)
        val appKey = appKey
        // nextInt(10000) gives 0..9999, so the nonce always falls between 1000 and 10999.
        val nonce = (1000 + secureRandom.nextInt(10000)).toString()
        // The timestamp is in seconds since the epoch, not milliseconds.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        return HashMap<String, String>().apply {
            // An empty app key, brand or iv is left out of the map entirely, which also changes
            // the signed query string.
            if (appKey.isNotEmpty()) put("app_key", appKey)
            val brand = PhoneMsgUtil.getBrand()
            if (brand.isNotEmpty()) put("brand", brand)
            if (iv.isNotEmpty()) put("iv", iv)
            if (nonce.isNotEmpty()) put("nonce", nonce)
            put("timestamp", timestamp)
            put("sdk_version", 3042701.toString())
        }
    }

    fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val pair = decryptBody(content.toBytes(), appSecret)
        val params = buildParams(appId, pair.second)
        // A null signature is sent as an empty sign value.
        val sign = signParams(params, pair.first, appSecret) ?: ""
        val newParams = HashMap<String, String>().apply {
            putAll(params)
            put("sign", sign)
        }
        LogHelper.getLogger().debug(
            "TrackUpload",
            "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )
        val builder = TrackRequest.Builder()
            .addHeader("Content-Encoding", "gzip")
            .addHeader("Content-Type", "text/json; charset=UTF-8")
            .setParams(newParams)
            .setBody(pair.first)
            .setSign(sign)
            .setTimeouts().build("${uploadHost}/v3_1/${TrackConfig.uploadPathSegment}/$appId")
        return TrackHttpClient.newCall(appId, builder).execute()
    }
}
