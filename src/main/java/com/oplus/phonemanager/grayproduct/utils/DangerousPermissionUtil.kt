/*
 * Decides whether a package holds every permission it requests from a fixed list, and also the
 * clipboard-read app op. areDangerousPermissionsGranted walks the package's requested permissions
 * and checks only those in permissionsInControl, returning false at the first one not granted.
 * Only when all of them pass does it call isReadClipboardPermissionGranted, and that answer
 * becomes the overall result.
 */
package com.oplus.phonemanager.grayproduct.utils

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

object DangerousPermissionUtil {

    private const val TAG = "DangerousPermissionUtil"

    /**
     * Requested permissions outside this list are ignored even if denied; the list is built on
     * first use.
     */
    private val permissionsInControl by lazy {
        listOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION",
            "android.permission.RECORD_AUDIO",
            "android.permission.RECORD_BACKGROUND_AUDIO",
            "android.permission.CAMERA",
            "android.permission.BACKGROUND_CAMERA",
            "com.android.permission.GET_INSTALLED_APPS",
            "android.permission.POST_NOTIFICATIONS",
        )
    }

    @JvmStatic
    fun areDangerousPermissionsGranted(context: Context, pkgName: String): Boolean {
        val packageInfo = context.packageManager.getPackageInfo(
            pkgName,
            PackageManager.GET_PERMISSIONS
        )

        // A package that declares no permissions yields false, so having nothing to check counts
        // as not granted.
        val requestedPermissions = packageInfo?.requestedPermissions ?: return false

        for (permission in requestedPermissions) {
            try {
                if (permission in permissionsInControl) {
                    // only check the permissions in the list
                    val result = context.packageManager.checkPermission(permission, pkgName)
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PhoneManagerLog.debugLazy(TAG) {
                            "permission $permission is runtime permission and not granted to ${
                                StringUtils.mask(pkgName)
                            }"
                        }
                        // Returning here means the clipboard check never runs once a listed
                        // permission is denied.
                        return false
                    }
                }
            } catch (t: PackageManager.NameNotFoundException) {
                PhoneManagerLog.debugLazy(TAG) { "unknown permission:$permission requested by ${StringUtils.mask(pkgName)}" }
            }
        }

        // check the clipboard read permission
        val granted = isReadClipboardPermissionGranted(context, pkgName)
        PhoneManagerLog.debugLazy(TAG) { "all requested dangerous permission granted to ${StringUtils.mask(pkgName)}: $granted" }
        // Even when every listed permission is granted, a clipboard op in any mode other than
        // allowed turns the result false.
        return granted
    }

    /**
     * 检查是否被禁止跨进程读取剪贴板
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @JvmStatic
    fun isReadClipboardPermissionGranted(context: Context, pkgName: String): Boolean {
        // Starting at false makes an exception, a missing AppOpsManager or a null mode all read as
        // not allowed.
        var ret = false
        try {
            val appOpsService = context.getSystemService(Context.APP_OPS_SERVICE)
            val mode = (appOpsService as? AppOpsManager)?.let {
                // getPackageUid throws NameNotFoundException for an unknown package, which the
                // catch below turns into false.
                val uid = context.packageManager.getPackageUid(pkgName, 0)
                it.unsafeCheckOpRaw(
                    "android:read_clipboard",
                    uid, pkgName
                )
            }
            // unsafeCheckOpRaw returns the raw mode, so MODE_FOREGROUND, MODE_DEFAULT,
            // MODE_IGNORED and MODE_ERRORED all count as not granted here.
            ret = (mode?.let { it == AppOpsManager.MODE_ALLOWED } ?: false)
        } catch (e: Exception) {
            PhoneManagerLog.warn("DangerousPermissionUtil", "isReadClipBoardPermissionGranted() exception:$e")
        }

        return ret
    }
}
