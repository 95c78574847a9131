package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * The cloud service's gallery page, where photos are moved to the cloud: offered when the phone's
 * cloud app answers it.
 */
object CloudGalleryUtil {
    private const val TAG = "CloudGalleryUtil"
    private const val CLOUD_PACKAGE = "com.heytap.cloud"
    private const val ACTION_CLOUD_GALLERY = "com.heytap.cloud.action.GALLERY_SETTING"

    private fun cloudGalleryIntent(): Intent =
        Intent(ACTION_CLOUD_GALLERY).setPackage(CLOUD_PACKAGE)

    @JvmStatic
    fun isCloudGalleryEnable(context: Context): Boolean =
        context.packageManager.queryIntentActivities(cloudGalleryIntent(), PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    @JvmStatic
    fun openCloudGallery(context: Context) {
        try {
            context.startActivity(cloudGalleryIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "openCloudGallery: $e")
        }
    }
}
