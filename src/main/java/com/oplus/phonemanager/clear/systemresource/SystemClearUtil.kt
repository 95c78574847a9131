/*
 * Connects the app to a native service registered as SystemClearService and loads the rules that
 * drive its scans. Callers set a system property to start or stop the service, get its binder from
 * getSystemClearService, then pass that binder to deleteFileOrFolder or getPathInfo, which send
 * requests under the ISystemClearManager interface token. getSystemClearRuleHashMap reads the rule
 * file, uses it only if verifySign accepts its signature, and groups path rules by category id.
 * The binder and property calls catch any Throwable, log it, and return -1, false or an empty list
 * instead of throwing.
 */
package com.oplus.phonemanager.clear.systemresource

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import com.avast.android.sdk.antivirus.partner.obfuscated.toJsonObjectOrNull
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemClearRule
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemResourcePathRule
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ServiceManagerHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.wrapper.os.ServiceManager
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.Base64
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

private const val TAG = "SystemClearUitl"

fun isSystemClearEnabled(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    // Only a stored value of exactly 1 counts as enabled; any other number returns false.
    val sysClearEnable = SharedPreferencesUtil.getValue(context, "key_sp_system_clear_enable", 0)
    return sysClearEnable == 1
}

fun getSystemClearService(): IBinder? {
    // If the service is not registered yet, this waits and looks it up once more, so a caller can
    // block about five seconds and still get null.
    var systemClearService = getSystemClearNativeService()
    if (systemClearService == null) {
        // Nothing counts this latch down, so await always runs the full 5000 ms timeout and acts
        // as a fixed delay before the second lookup.
        val latch = CountDownLatch(1)
        @Suppress("MagicNumber")
        latch.await(5000, TimeUnit.MILLISECONDS)
        systemClearService = getSystemClearNativeService()
    }
    PhoneManagerLog.debug(TAG, "getSystemClearService binder is null: ${systemClearService == null}")
    return systemClearService
}

@Suppress("TooGenericExceptionCaught")
private fun getSystemClearNativeService(): IBinder? {
    var binder: IBinder? = null
    try {
        // Android 13 and above use the platform ServiceManager wrapper, and older releases use
        // ServiceManagerHelper; both look up the same service name.
        binder = if (FeatureOption.isAboveAndroid13()) {
            ServiceManager.getService("SystemClearService")
        } else {
            ServiceManagerHelper.getServiceBinder("SystemClearService")
        }

    } catch (th: Throwable) {
        // A lookup failure leaves binder null, which getSystemClearService treats as not yet
        // available.
        PhoneManagerLog.error(TAG, "getSystemClearNativeService, error: $th")
    }
    return binder
}

@Suppress("TooGenericExceptionCaught")
fun startNativeService(): Boolean {
    return try {
        // The service is controlled only through this property, and stopNativeService writes "0".
        // A true result means the property write did not throw, not that the service is running.
        SystemPropertiesFeature.setProperty("oplus.systemclearservice.status", "1")
        PhoneManagerLog.debug(TAG, "startNativeService success")
        true
    } catch (th: Throwable) {
        PhoneManagerLog.error(TAG, "startNativeService, error: $th")
        false
    }
}

@Suppress("TooGenericExceptionCaught")
fun stopNativeService(): Boolean {
    return try {
        SystemPropertiesFeature.setProperty("oplus.systemclearservice.status", "0")
        true
    } catch (th: Throwable) {
        PhoneManagerLog.error(TAG, "stopNativeService, error: $th")
        false
    }
}

@Suppress("TooGenericExceptionCaught")
fun deleteFileOrFolder(remote: IBinder?, path: String): Int {
    // Both parcels are recycled after the try block on every path, failures included.
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    // Starts at -1, so a null binder or a thrown exception reports -1; otherwise the int the
    // service writes back is returned.
    var result = -1
    try {
        data.writeInterfaceToken("android.hardware.ISystemClearManager")
        data.writeString(path)
        // With a null remote nothing is sent and the reply is never read.
        remote?.transact(1, data, reply, 0)
        if (remote != null) result = reply.readInt()
    } catch (th: Throwable) {
        PhoneManagerLog.error(TAG, "deleteFileOrFolder, error: $th")
    }
    reply.recycle()
    data.recycle()
    PhoneManagerLog.debug(TAG, "deleteFileOrFolder: r = $result")
    return result
}

@Suppress("TooGenericExceptionCaught")
fun getPathInfo(remote: IBinder?, entity: SystemResourcePathRule): ArrayList<ScanFile> {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    val fileList = arrayListOf<ScanFile>()
    try {
        data.writeInterfaceToken("android.hardware.ISystemClearManager")
        data.writeString(entity.getPath())
        // A code 3 request is laid out as interface token, path string, then the rule's regex int.
        data.writeInt(entity.getRegex())
        remote?.transact(3, data, reply, 0)
        // The reply holds consecutive records of name, length and last modified time
        while (reply.dataPosition() < reply.dataSize()) {
            val name: String? = reply.readString()
            val length = reply.readLong()
            val lastModify = reply.readLong()
            // A record with a null name still uses up its two longs but adds no ScanFile. With a
            // null remote the reply stays empty, the loop never runs, and an empty list is
            // returned.
            name?.let { ScanFile("", length, it, 0, lastModify) }?.let { fileList.add(it) }
        }
    } catch (th: Throwable) {
        // A failure partway through keeps the records already parsed, so the list can be partial.
        PhoneManagerLog.error(TAG, "getPathInfo, error: $th")
    }
    reply.recycle()
    data.recycle()
    PhoneManagerLog.debug(TAG, "getPathInfo list size: ${fileList.size}")
    return fileList
}

fun getSystemClearRuleHashMap(context: Context): HashMap<Int, ArrayList<SystemResourcePathRule>> {
    val systemClearRule: HashMap<Int, ArrayList<SystemResourcePathRule>> = HashMap()
    // Every known type gets an empty list up front. Rules whose category id is not among these
    // keys are dropped later, because the lookup returns null.
    SystemResourceScanManager.getInstance().types.forEach { type ->
        systemClearRule[type.toInt()] = ArrayList()
    }

    val file = SystemClearRule.getRuleFile(context)
    if (!file.exists()) {
        PhoneManagerLog.error(TAG, "getSystemClearRuleHashMap, file not exists")
        return systemClearRule
    }
    val textInFile = file.readText()
    var jsonObject = textInFile.toJsonObjectOrNull()
    var jsonObjectRule = jsonObject?.optJSONObject("rule")
    // The JSON is parsed before the signature check, but its rules are used only after verifySign
    // succeeds. On failure the map holds only the empty lists.
    val verifySign = verifySign(textInFile)
    if (!verifySign) {
        PhoneManagerLog.error(TAG, "getSystemClearRuleHashMap, verifySign fail")
        return systemClearRule
    }
    // A missing or non-object "rule" section gives a null iterator, and the pre-filled empty map
    // is returned.
    val iterator = jsonObjectRule?.keys()
    if (iterator == null) {
        PhoneManagerLog.error(TAG, "getSystemClearRuleHashMap, keyIterator null")
        return systemClearRule
    }
    for (key in iterator) {
        val jsonArray = jsonObjectRule?.optJSONArray(key)
        val categoryId = key.toCategoryId()

        if (jsonArray != null) {
            PhoneManagerLog.debug(TAG, "getSystemClearRuleHashMap, pathJSONArray length: ${jsonArray.length()}")
            for (index in 0 until jsonArray.length()) {
                // Each array element is itself a JSON string that is parsed a second time;
                // elements that do not parse are skipped.
                val jsonString = jsonArray.optString(index, "")
                val pathJSON = jsonString.toJsonObjectOrNull()
                if (pathJSON != null) {
                    val pathInfos = systemClearRule[categoryId]
                    // threshold and regex are read as strings and converted with toInt, so each
                    // must hold a decimal integer. Example:
                    // {"path":"/a","threshold":"10","regex":"1"} under key "log" adds a rule to
                    // category 3.
                    pathInfos?.add(
                        SystemResourcePathRule(
                            pathJSON.optString("path"), pathJSON.optString(
                                "threshold").toInt(), pathJSON.optString("regex").toInt()))
                }
            }
        }
    }

    return systemClearRule
}

// Maps a rule key to its category id; unknown keys map to 0
@Suppress("all")
private fun String.toCategoryId(): Int {
    return when (this) {
        "cache" -> 1
        "temp" -> 2
        "log" -> 3
        "data" -> 4
        "other" -> 5
        else -> {
            0
        }
    }

}

// Checks the SHA256withRSA signature of the "rule" section against the embedded public key
@Suppress("TooGenericExceptionCaught")
private fun verifySign(fileText: String): Boolean {
    // Empty text is rejected before any parsing.
    if (fileText.isEmpty()) {
        PhoneManagerLog.error(TAG, "verifySign, fileText empty")
        return false
    }

    var result = false
    try {
        val gson = Gson()
        val jsonObject = gson.fromJson(fileText, JsonObject::class.java)
        // The verified bytes are Gson's serialization of the rule element with every double quote
        // replaced by a single quote, so only a signature over exactly that text verifies.
        var rule = jsonObject["rule"].toString()
        rule = rule.replace("\"", "'")
        // Encoding to Base64 here and decoding again before update gives back the same bytes, so
        // update receives the rewritten rule text.
        val ruleEncode = Base64.getEncoder().encodeToString(rule.toByteArray())
        // sign is Base64 of a JSON object whose signed_data field holds the Base64 signature.
        // Quotes are stripped from both strings before they are decoded.
        var sign = jsonObject["sign"].toString()
        sign = sign.replace("\"", "")

        val signature = Signature.getInstance("SHA256withRSA")
        // The public key is built from the X.509-encoded bytes embedded below.
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(
                X509EncodedKeySpec(
                    Base64.getDecoder()
                        .decode(
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo7lCgh55iMq41YIFCyUnKX5ti8HXZpsdAMpPLeypHedQDG2rqRJ01MbHdU6DpwRPEOtq+LXeW+VwVM+onvYNoojAyn8IuCBHCff8djxQrBPDaXqyn2T/hvGsZ1nqfvI3Ke3QtEZK/fHFcgrX4j8q+y805ySyAsD1wj4bjK2GM5wQK4APAuTbOjmG/K6GykI54iY9NPuil0AmjVkSD6Pqfy+/4RjLkHGhRr8+hY7SaBPrTFAbgXp7hcDPo7apZregE+XtIqng1+BtuHdK4cq01cSw3TtN5vvzdnmy8//bwzln8Hvgur8RBThKCMyEm+X6aZkpv3WCUOZyTULylwu6AwIDAQAB".toByteArray())))

        signature.initVerify(publicKey)
        signature.update(Base64.getDecoder().decode(ruleEncode.toByteArray()))
        val signedDataBase64 =
            Base64.getDecoder().decode(sign.toByteArray())
        val signedDataJson = String(signedDataBase64)
        val signedData =
            gson.fromJson(signedDataJson, JsonObject::class.java)

        val signedDataEncodeStr =
            signedData["signed_data"].toString().replace("\"", "")
        val encoded = Base64.getDecoder().decode(signedDataEncodeStr.toByteArray())

        result = signature.verify(encoded)
        PhoneManagerLog.debug(TAG, "verifySign, result:$result")

    } catch (th: Throwable) {
        // Any parse, decode or crypto error leaves result false, so a malformed file is treated
        // the same as a bad signature.
        PhoneManagerLog.error(TAG, "verifySign, onFailure:$th")
    }
    return result
}
