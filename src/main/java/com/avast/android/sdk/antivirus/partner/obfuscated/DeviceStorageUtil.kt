/*
 * Chooses which storage context the app should use. When the ro.crypto.type system property reads
 * "file", it returns the device-protected storage context; otherwise it returns the given context.
 * It also offers a check for whether the caller is on the main thread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Build
import android.os.Looper
import com.oplus.nearx.track.internal.utils.Logger

object DeviceStorageUtil {
    private val TAG = "CommonUtil"
    private val CRYPTO_TYPE_PROPERTY = "ro.crypto.type"
    private val STORAGE_TYPE = "file"

    fun getStorageContext(context: Context): Context {
        LogHelper.getLogger().debug(TAG, "currentBuildVersion is " + Build.VERSION.SDK_INT + ", isFBEVersion:" + isFbeDevice())
        // The property is read twice per call, once for the log line and once here.
        return if (isFbeDevice()) context.createDeviceProtectedStorageContext() else context
    }

    // File-based encryption is reported as "file" in ro.crypto.type.
    fun isFbeDevice(): Boolean {
        return STORAGE_TYPE == SystemPropertyUtil.get(CRYPTO_TYPE_PROPERTY)
    }

    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

}
