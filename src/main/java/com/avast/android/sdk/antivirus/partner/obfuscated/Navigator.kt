package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

/** Opens other apps' pages, checking first that something on the device handles them. */
object Navigator {
    private const val TAG = "Navigator"

    /** True when an activity of [packageName] handles [action]. */
    @JvmStatic
    fun isAvailable(context: Context, action: String, packageName: String): Boolean {
        val intent = Intent(action).setPackage(packageName)
        return PackageUtils.hasActivityForIntent(context, intent)
    }

    /** Starts [intent]; outside an activity it gets a new task. A missing target is logged. */
    @JvmStatic
    fun launch(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PhoneManagerLog.error(TAG, "launch: no activity for ${intent.action}")
        }
    }
}
