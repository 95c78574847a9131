package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.net.Uri

/**
 * Counts from the security permission app's provider. Without that app (or on a failure) a count
 * is 0.
 */
object PermissionStats {
    private const val TAG = "PermissionStats"
    private val PROVIDER = Uri.parse("content://com.oplusos.provider.PermissionProvider")

    /**
     * How many apps hold permissions that the security permission app suggests taking back.
     */
    @JvmStatic
    fun getCount(context: Context): Int = try {
        context.contentResolver.call(PROVIDER, "get_suggest_permission_count", null, null)
            ?.getInt("count") ?: 0
    } catch (e: Exception) {
        PhoneManagerLog.warn(TAG, "getCount failed: $e")
        0
    }

    /**
     * How many apps have personal information protection turned on.
     */
    @JvmStatic
    fun getPrivacyProtectCount(context: Context): Int = try {
        context.contentResolver.query(Uri.withAppendedPath(PROVIDER, "privacy_protect"), null, null, null, null)
            ?.use { it.count } ?: 0
    } catch (e: Exception) {
        PhoneManagerLog.warn(TAG, "getPrivacyProtectCount failed: $e")
        0
    }
}
