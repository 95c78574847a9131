/*
 * Wraps the vendor multi-app and access-control services to query and change multi-app state:
 * access mode, app list, package info, user handle, icon, alias, encryption and hiding. Most
 * functions catch every Throwable, log it under TAG and return a fallback: 0, null, the caller's
 * own user handle, the default icon, "" or false. getMultiAppList depends on isMultiAppSupport,
 * and getMultiApplicationIcon depends on getMultiAppUserHandle.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.OplusPackageManager
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle
import com.oplus.app.OPlusAccessControlManager
import com.oplus.multiapp.OplusMultiAppManager
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplusx.sysapi.content.pm.PackageManagerNative

private const val TAG = "MultiAppUtil"

/**
 * 获取默认访问模式
 * @param pkgName 包名
 */
fun getAccessModeMultiApp(pkgName: String): Int {
    // 0 is returned both for a real mode of 0 and when the reflective call fails.
    var mode = 0
    try {
        val manager = OplusMultiAppManager.getInstance()
        // getDeclaredMethod finds only methods declared on the manager's exact runtime class, not
        // inherited ones.
        val getMultiAppAccessModeMethod =
            manager.javaClass.getDeclaredMethod("getMultiAppAccessMode", String::class.java)
        mode = getMultiAppAccessModeMethod.invoke(manager, pkgName) as Int
        AppLogger.info(TAG, "getAccessModeMultiApp mode=$mode")
    } catch (e: Throwable) {
        AppLogger.error(TAG, "getAccessModeMultiApp fail defaultMode!")
    }
    return mode
}

/**
 * 设置获取权限
 * @param pkgName
 * @param accessMode
 */
fun setAccessModeMultiApp(pkgName: String, accessMode: Int) {
    try {
        val manager = OplusMultiAppManager.getInstance()
        // Int::class.java is the primitive int type, so the target must take exactly (String,
        // int).
        val setMultiAppAccessModeMethod = manager.javaClass.getDeclaredMethod(
            "setMultiAppAccessMode",
            String::class.java,
            Int::class.java
        )
        // Failures are only logged; the caller gets no sign that the mode was not applied.
        setMultiAppAccessModeMethod.invoke(manager, pkgName, accessMode)
    } catch (e: Throwable) {
        AppLogger.error(TAG, "setAccessModeMultiApp fail!")
    }
}

/**
 * 获取多分身的类表
 */
fun getMultiAppList(): List<String> {
    val multiAppList = ArrayList<String>()
    // All three checks must pass for a non-empty result; if any fails, the empty list is returned
    // without calling the manager.
    if (isMultiAppSupport()
        && BaseApplication.appContext.checkSelfPermission("android.permission.INTERACT_ACROSS_USERS") == PackageManager.PERMISSION_GRANTED
        && FeatureChecker.isOwner()
    ) {
        val result = OplusMultiAppManager.getInstance().getMultiAppList(0)
        // A null or empty result from the manager also leaves the list empty.
        if (!result.isNullOrEmpty()) {
            multiAppList.addAll(result)
        }
    }
    return multiAppList
}

/**
 *
 * 获取对应包名的PackageInfo
 * @param context context
 * @param packageName 包名
 * @return package info
 */
fun getMultiAppPackageInfo(context: Context, packageName: String): PackageInfo? {
    var packageInfo: PackageInfo? = null
    try {
        // Android 14 and above go through OplusPackageManager; below that,
        // FeatureOption.isAboveAndroid13() picks between two PackageManagerNative.g variants, and
        // all of them get the package name, 0 and 999.
        packageInfo = if (FeatureOption.isAndroid14OrAbove()) {
            OplusPackageManager.getOplusPackageManager(context)
                .getPackageInfoAsUser(packageName, 0, 999)
        } else if (FeatureOption.isAboveAndroid13()) {
            PackageManagerNative.g(
                packageName,
                0, 999
            )
        } else {
            com.oplus.compat.content.pm.PackageManagerNative.g(
                packageName,
                0, 999
            )
        }
    } catch (e: Throwable) {
        // Any exception leaves packageInfo null, and that null is what the caller receives.
        AppLogger.error(TAG, "getMultiAppPackageInfo exception: $e")
    }
    return packageInfo
}

fun getMultiAppUserHandle(): UserHandle {
    var multiAppUserHandle: UserHandle? = null
    try {
        multiAppUserHandle = OplusMultiAppManager.getInstance().multiAppUserHandle
    } catch (e: Throwable) {
        AppLogger.error(TAG, "getMultiAppUserHandle exception: $e")
    }
    // Falls back to the calling process's own handle when the manager throws or returns null.
    return multiAppUserHandle ?: Process.myUserHandle()
}

/**
 * 获取多分身对应包名的应用图标
 * @param packageName
 * return
 */
fun getMultiApplicationIcon(packageName: String): Drawable {
    val pm: PackageManager = BaseApplication.appContext.packageManager
    var applicationIcon: Drawable? = null
    try {
        val icon = pm.getApplicationIcon(packageName)
        // The badge comes from getMultiAppUserHandle(), which is the current user's handle if that
        // lookup fails.
        applicationIcon = pm.getUserBadgedIcon(icon, getMultiAppUserHandle())
    } catch (e: Throwable) {
        AppLogger.error(TAG, "getMultiApplicationIcon exception: $e")
    }
    // An unknown package makes getApplicationIcon throw, so the default activity icon is used and
    // the !! below has a non-null value.
    if (applicationIcon == null) {
        applicationIcon = pm.defaultActivityIcon
    }
    return applicationIcon!!
}

/**
 * 获取多分身对应包名的应用名称
 * @param packageName
 * return application name
 */
fun getMultiApplicationName(packageName: String): String {
    var name: String? = null
    try {
        name = OplusMultiAppManager.getInstance().getMultiAppAlias(packageName)
    } catch (e: Throwable) {
        AppLogger.error(TAG, "getMultiApplicationName exception: $e")
        //获取失败直接返回""即可
    }
    return name ?: ""
}

/**
 *
 * 获取应用当前状态是否加密
 * @param packageName
 * return
 */
fun isMultiAppEncrypted(packageName: String): Boolean {
    var isEncrypted = false
    try {
        // Returns false both when the package is not encrypted and when the check throws.
        isEncrypted =
            OPlusAccessControlManager.getInstance().isEncryptedPackage(packageName, 999)

    } catch (e: Throwable) {
        AppLogger.error(TAG, "isMultiAppEncrypted exception: $e")
    }
    return isEncrypted
}

/**
 * 判断应用当前状态是否隐藏
 * @param packageName
 * return
 */
fun isMultiAppHide(packageName: String): Boolean {
    var isHide = false
    try {
        val hideAppInfo =
            OPlusAccessControlManager.getInstance().getAccessControlAppsInfo(
                "type_hide", 999
            )
        // The package counts as hidden only if it is a key of the "type_hide" map for 999; a null
        // map counts as not hidden.
        isHide = hideAppInfo?.containsKey(packageName) ?: false
    } catch (e: Throwable) {
        AppLogger.error(TAG, "isMultiAppHide exception: $e")
    }
    return isHide
}

/**
 * 当前系统是否支持多分身
 * @return 是否支持
 */
fun isMultiAppSupport(): Boolean {
    var isSupported = false
    try {
        // Any exception counts as unsupported, which in turn makes getMultiAppList return an empty
        // list.
        isSupported = OplusMultiAppManager.getInstance().isMultiAppSupport()
    } catch (e: Throwable) {
        AppLogger.error(TAG, "isMultiAppSupport exception: $e")
    }
    return isSupported
}
