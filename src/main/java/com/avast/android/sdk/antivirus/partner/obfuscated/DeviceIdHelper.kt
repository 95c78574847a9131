/*
 * Returns a device id, reading the value stored under "duid" first and fetching a new one only
 * when that value is null or empty, then storing what the fetch returned. A fetch initialises
 * ContextUtils and reflectively loads an id provider, then takes the id from ContextUtils when it
 * reports support or from the loaded getVAID method otherwise, and clears ContextUtils at the end.
 * The three private fields carry the reflective handles from initIdProvider to invokeVaidMethod,
 * so initSdk must run before fetchVaid.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.common.utils.PreferencesUtils
import java.lang.reflect.Method

object DeviceIdHelper {
    /**
     * Filled by initIdProvider; if a step throws, fields not yet reached keep their earlier
     * values, and a null provider or method makes invokeVaidMethod return null.
     */
    private var idProviderClass: Class<*>? = null
    private var idProvider: Any? = null
    private var vaidMethod: Method? = null

    private fun clearSdk(context: Context) {
        LogHelper.debug("DoNetworkRequest", "clearSdk")
        ContextUtils.clear(context)
    }

    @JvmStatic
    fun getDeviceUid(appContext: Context): String? {
        var dUid = readStoredDuid(appContext)
        // A stored empty string counts as missing and triggers a fresh fetch; a null fetch result
        // is still passed to storeDuid.
        if (dUid.isNullOrEmpty()) {
            dUid = fetchDeviceUid(appContext)
            storeDuid(appContext, dUid)
        }
        return dUid
    }

    private fun fetchDeviceUid(appContext: Context): String? {
        initSdk(appContext)
        val deviceUid = fetchVaid(appContext)
        clearSdk(appContext)
        return deviceUid
    }

    private fun readStoredDuid(context: Context): String? {
        return PreferencesUtils.getString(context, key = "duid")
    }

    private fun fetchVaid(context: Context): String? {
        return if (ContextUtils.isSupported()) {
            ContextUtils.getDuid(context)
        } else {
            invokeVaidMethod(context, vaidMethod)
        }
    }

    private fun initIdProvider() {
        LogHelper.debug("DoNetworkRequest", "initInvokeMethod")
        try {
            val loadClass: Class<*> = Class.forName("com.android.id.impl.IdProviderImpl")
            idProviderClass = loadClass
            idProvider = loadClass.newInstance()
            vaidMethod = idProviderClass?.getMethod("getVAID", Context::class.java)
        } catch (e: Exception) {
            LogHelper.error("DoNetworkRequest", "initInvokeMethod error: $e")
        }
    }

    private fun initSdk(context: Context) {
        LogHelper.debug("DoNetworkRequest", "initSdk")
        ContextUtils.init(context)
        initIdProvider()
    }

    private fun invokeVaidMethod(context: Context, method: Method?): String? {
        if (idProvider == null || method == null) {
            LogHelper.warn("DoNetworkRequest", "invokeMethod -> IdProviderImpl =  $idProvider or method = $method is null!!")
            return null
        }
        try {
            val vaid = method.invoke(idProvider, context)
            if (vaid != null) {
                // A non-String result throws ClassCastException, which the catch below turns into
                // a logged null return.
                return vaid as String?
            }
        } catch (e: Exception) {
            LogHelper.error("DoNetworkRequest", "invokeMethod error: $e")
        }
        return null
    }

    private fun storeDuid(appContext: Context, dUid: String?) {
        PreferencesUtils.putValue(appContext, key = "duid", value = dUid)
    }
}
