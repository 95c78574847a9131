package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.net.Uri

/**
 * Loads, from the security permission app's provider, the apps that hold more permissions than
 * they need. Without that app (or on a failure) there are none.
 */
class OverAuthorizedAppsLoader(private val context: Context) {
    @Volatile
    private var listener: OverAuthorizedAppsListener? = null

    /**
     * Loads on a background thread and tells [listener] once.
     */
    fun load(listener: OverAuthorizedAppsListener) {
        this.listener = listener
        Thread {
            val result = try {
                context.contentResolver.call(PROVIDER, "get_over_authorization_apps", null, null)
            } catch (e: Exception) {
                PhoneManagerLog.warn(TAG, "load failed: $e")
                null
            }
            this.listener?.onLoaded(
                result?.getInt("app_count") ?: 0,
                result?.getString("app_name") ?: "",
                result?.getString("pkg_name") ?: ""
            )
        }.start()
    }

    /**
     * Loads again for the listener of the last load.
     */
    fun reload() {
        listener?.let { load(it) }
    }

    /**
     * Drops the listener; a load still running tells no one.
     */
    fun release() {
        listener = null
    }

    companion object {
        private const val TAG = "OverAuthorizationLoader"
        private val PROVIDER = Uri.parse("content://com.oplusos.provider.PermissionProvider")
    }
}
