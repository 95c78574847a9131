/*
 * Extension functions that fill an ApkFile's version, package name, label, icon and installed
 * state from the PackageManager, and turn it into an SdkTrashInfo. fillDetails is the entry point.
 * For installed packages it reads the installed PackageInfo first. It then calls fillArchiveInfo,
 * which re-parses the archive at path and overwrites versionName and pkgName when parsing
 * succeeds. Finally, fillInstalledInfo looks up the label using that possibly updated pkgName. For
 * other files, only the archive's version name and an APK icon are read.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.apk.ApkFile
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

fun ApkFile.fillInstalledInfo(context: Context): ApkFile {
    // A null pkgName returns the object unchanged, with no lookup.
    val pkgName = this.pkgName ?: return this
    try {
        // An unknown package throws NameNotFoundException instead of yielding null, so isInstalled
        // is only ever set to true here and is never reset to false.
        context.packageManager.getApplicationInfo(pkgName, 0)?.let {
            this.isInstalled = true
            this.appName = context.packageManager.getApplicationLabel(it).toString()
        }
    } catch (e: PackageManager.NameNotFoundException) {
        PhoneManagerLog.warn("ApkFile", "[fillInstalledInfo] err", e)
    }
    return this
}

fun ApkFile.fillDetails(context: Context, loadIcon: Boolean, isInstalled: Boolean = false) {
    if (isInstalled) {
        if (loadIcon) {
            this.icon = AppIcons.getIcon(this.pkgName, context.packageManager)
        }
        // The installed versionName written here is overwritten by fillArchiveInfo whenever the
        // archive at path can be parsed.
        PackageUtils.getPackageInfo(context, this.pkgName)?.let {
            this.versionName = it.versionName ?: ""
            this.isInstalled = true
            this.installedAppVersionCode = it.longVersionCode
            this.installedAppVersionName = it.versionName ?: ""
        }
        this.fillArchiveInfo(context)
        // Runs after fillArchiveInfo so the label lookup uses the package name read from the
        // archive.
        this.fillInstalledInfo(context)
    } else {
        // An unparsable archive gives null, stored as an empty string.
        this.versionName = this.path.getVersionNameFromArchive(context) ?: ""
        if (loadIcon) {
            this.icon = AppIcons.getApkIcon(context, this.path, R.drawable.clear_preference_apk_file)
        }
    }
    this.isIconNightMode = DarkModeUtils.isNightMode(context)
}

fun ApkFile.fillArchiveInfo(context: Context): ApkFile {
    // getPackageArchiveInfo returns null for a file it cannot parse, which leaves all three fields
    // as they were.
    context.packageManager.getPackageArchiveInfo(path, 0)?.let {
        this.versionCode = it.longVersionCode
        this.versionName = it.versionName ?: ""
        this.pkgName = it.packageName
    }
    return this
}

fun String.getPackageNameFromArchive(context: Context): String? {
    return context.packageManager.getPackageArchiveInfo(this, 0)?.applicationInfo?.packageName
}

fun String.getVersionNameFromArchive(context: Context): String? {
    return context.packageManager.getPackageArchiveInfo(this, 0)?.versionName
}

/**
 * Builds a preselected, single-count trash record sized like the file. The path is set as mPath
 * and also appended to mPaths.
 */
fun ApkFile.toTrashInfo(): SdkTrashInfo {
    val trashInfo = SdkTrashInfo()
    trashInfo.mFromSDK = 32
    trashInfo.mDesc = this.name
    trashInfo.mPath = this.path
    trashInfo.mPaths.add(this.path)
    trashInfo.mSize = this.size
    trashInfo.mCount = 1
    trashInfo.mSelected = true
    trashInfo.mInWhiteList = false
    trashInfo.mType = 16
    trashInfo.mAdviceDelete = true
    trashInfo.mAppName = this.appName
    trashInfo.mPackageName = this.pkgName
    trashInfo.mUIType = 4
    trashInfo.mExpanded = false
    // The version name travels in the bundle under this key because there is no dedicated field
    // for it.
    trashInfo.mBundle.putString("TrashInfo_apk_version", this.versionName)
    return trashInfo
}
