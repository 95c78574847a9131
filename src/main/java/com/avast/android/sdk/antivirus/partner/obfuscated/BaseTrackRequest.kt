/*
 * Base for request builders tied to one app id. Subclasses build the parameter map from the id and
 * an IV string, then sign it with the body and app secret. The base class reads the app key and
 * secret from TrackApi for that id and joins parameters into a query string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.nearx.track.TrackApi
import java.util.ArrayList
import java.util.Collections

internal abstract class BaseTrackRequest(protected val appId: Long) {

    abstract fun buildParams(appId: Long, iv: String): Map<String, String>

    abstract fun signParams(params: Map<String, String>, body: ByteArray?, appSecret: String): String?

    companion object

    // Runs the body through CryptoUtils with aesKey as the key; an empty pair stands in for a null result.
    protected fun decryptBody(body: ByteArray, aesKey: String): Pair<ByteArray, String> =
        CryptoUtils.encryptAesCbcPkcs5(body, aesKey) ?: Pair(ByteArray(0), "")

    /**
     * Each read calls TrackApi.getInstance(appId) again, and appSecret does the same; nothing is
     * cached here.
     */
    protected val appKey: String
        get() {
            return TrackApi.getInstance(appId).getAppKey()
        }

    protected val appSecret: String
        get() {
            return TrackApi.getInstance(appId).getAppSecret()
        }

    /**
     * 构造请求的queryString
     */
    protected fun buildQueryString(paramMap: Map<String, String?>): String {
        val stringBuilder = StringBuilder()
        val keyList: ArrayList<String> = ArrayList(paramMap.keys)
        // Keys are sorted so the result does not depend on map order: {b=2, a=1} gives "a=1&b=2"
        // once the trailing "&" is cut. A null value is written as "null".
        Collections.sort(keyList)

        for (key in keyList) {
            stringBuilder.append(key).append("=").append(paramMap[key]).append("&")
        }
        return stringBuilder.toString().substring(0, stringBuilder.length - 1)
    }
}
