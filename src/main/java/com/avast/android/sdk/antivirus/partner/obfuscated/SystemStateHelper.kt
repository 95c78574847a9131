/*
 * Static wrappers, callable from Java without an instance, that read a cursor's notification URI
 * and the low-RAM flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.ActivityManager
import android.database.Cursor
import android.net.Uri

object SystemStateHelper {

    @JvmStatic
    fun getNotificationUri(cursor: Cursor): Uri = cursor.notificationUri

    @JvmStatic
    fun isLowRamDevice(activityManager: ActivityManager) = activityManager.isLowRamDevice
}
