package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.push.handler.ClearRuleUpdateHandler
import com.oplus.phonemanager.push.handler.VirusFullScanHandler
import com.oplus.phonemanager.push.handler.VirusPkgListScanHandler

/**
 * The push messages the app handles, by the "function" each message names, and the keys the app
 * registers at the push service with.
 */
object PushFunctions {
    const val FUNCTION_CLEAR_RULE_UPDATE = "clear_rule_update"
    const val FUNCTION_VIRUS_FULL_SCAN = "virus_full_scan"
    const val FUNCTION_VIRUS_PKG_LIST_SCAN = "virus_pkg_list_scan"

    /** The push service's app key and secret are not part of this source; these name them. */
    private const val APP_KEY = "PUSH_APP_KEY_PLACEHOLDER"
    private const val APP_SECRET = "PUSH_APP_SECRET_PLACEHOLDER"

    /** A new handler for function's messages, or null when the app handles no such function. */
    @JvmStatic
    fun createHandler(function: String): PushHandler? = when (function) {
        FUNCTION_CLEAR_RULE_UPDATE -> ClearRuleUpdateHandler()
        FUNCTION_VIRUS_FULL_SCAN -> VirusFullScanHandler()
        FUNCTION_VIRUS_PKG_LIST_SCAN -> VirusPkgListScanHandler()
        else -> null
    }

    @JvmStatic
    fun appKey(): String = APP_KEY

    @JvmStatic
    fun appSecret(): String = APP_SECRET
}
