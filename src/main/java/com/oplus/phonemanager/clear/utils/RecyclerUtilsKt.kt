/*
 * Works out which recently-deleted or recycle-bin views are present on the device and whether each
 * one is locked. Most checks build an intent restricted to one package, ask the package manager
 * whether it resolves, and then require that EncryptedAppUtil does not report the package as
 * hidden. Provider, version and system-property facts are read once into lazy values and reused
 * for the life of the process. isRecyclerSupported combines these: it needs the version gate and
 * then any single available source.
 */
@file:JvmName("RecyclerUtilsKt")

package com.oplus.phonemanager.clear.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemPropertiesFeature
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemUserChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.common.feature.FeatureOption
import kotlin.jvm.internal.Ref

/**
 * Flag indicating if the version is OS 14 or higher.
 */
private val isOS14: Boolean by lazy {
    // Computed on first use only, so later changes are not seen.
    OplusVersionCompat.getOplusOsVersion() >= 30
}

private val isRecycledBinSupport: Boolean by lazy {
    // Provider metadata takes precedence. The system property is read only when the provider does
    // not declare support, and it defaults to false.
    if (isRecentlyDeletedSupported()) true
    else SystemPropertiesFeature.getBooleanProperty("persist.mms.recycled.bin.support", false)
}

private val isProviderRecentlyDeletedSupport: Boolean by lazy {
    val context = FeatureOption.appContextValue
    // Reads the telephony provider's metadata. Support needs a positive recently_deleted_support
    // int, and absent metadata gives false.
    val applicationInfo =
        context.packageManager.getApplicationInfo("com.android.providers.telephony", PackageManager.GET_META_DATA)
    val metaData = applicationInfo.metaData
    metaData != null && metaData.getInt("recently_deleted_support") > 0
}

/**
 * Whether the telephony provider supports recently deleted.
 */
fun isRecentlyDeletedSupported(): Boolean = checkProviderRecentlyDeleted()

fun hasPrivacyPassword(context: Context?): Boolean {
    // The ref starts false and is the only channel for the query's answer. It stays false for a
    // null context, a non-system user, or a query that sets nothing. Its value is read after
    // executeWithDefault returns.
    val result = Ref.BooleanRef()
    if (context != null && SystemUserChecker.isSystemUser(context.applicationContext)) {
        val contentResolver = context.contentResolver
        val providerUrl = Uri.withAppendedPath(Uri.parse("content://oplus.provider.settings.PrivacyStateProvider"), "state_result")
        TaskExecutor.executeWithDefault({ queryPrivacyState(contentResolver, providerUrl, result) }, false)
    }
    PhoneManagerLog.debug("RecyclerUtils","hasPrivacyPassword result=${result.element}")
    return result.element
}


private fun queryPrivacyState(resolver: ContentResolver, uri: Uri, isSecure: Ref.BooleanRef) {
    // Failures while querying are swallowed by runCatching. Only the first column of the first row
    // is read, and any value above 0 marks the state as secure. The cursor is closed by use.
    runCatching{
        resolver.query(uri, null, null, null, null).use { cursor ->
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    isSecure.element = cursor.getInt(0) > 0
                }
            }
        }
    }
}

/**
 * Limiting the intent to one package means only that app's activity counts.
 */
private fun canResolveIntent(context: Context, packageName: String, action: String): Boolean {
    val intent = Intent(action)
    intent.setPackage(packageName)
    return PackageUtils.hasActivityForIntent(context.applicationContext, intent)
}

/**
 * Check if delete folder is encrypted.
 */
fun isDeleteFolderEncrypted(context: Context?): Boolean {
    // The bit with value 4 in the note setting marks encryption. When the setting is missing, the
    // default -1 has every bit set, so the result is true. A null context gives false.
    val isEncrypted = context != null &&
        Settings.System.getInt(context.contentResolver, "com_oplus_note_status_set", -1) and 4 == 4
    PhoneManagerLog.debug("RecyclerUtils","isDeleteFolderEncrypt result=$isEncrypted")
    return isEncrypted
}

private fun isEncryptionSupportRecycler(context: Context): Boolean {
    // Returns false if the encryption package is not installed.
    val applicationInfo = try {
        context.packageManager.getApplicationInfo("com.oplus.encryption", PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
        return false
    }
    return applicationInfo.metaData?.getBoolean("com.oplus.encryption.support_recycler") ?: false
}

/**
 * Check if recycle encryption is enabled.
 */
fun isRecycleEncryptionEnabled(context: Context): Boolean {
    return isEncryptionSupportRecycler(context) &&
        canResolveIntent(context, "com.oplus.encryption", "com.oplus.filemanager.FILE_SAFE")
}

/**
 * Check if file manager recycled is encrypted.
 */
fun isFileManagerRecycledEncrypted(context: Context?): Boolean {
    // A null context is treated as encrypted; otherwise only a stored 1 counts.
    val isEncrypted = context?.let {
        Settings.Secure.getInt(it.contentResolver,"file_manager_recently_deleted_privacy_verify", 0) == 1
    } ?: true
    PhoneManagerLog.debug("RecyclerUtils","isFileManagerRecycledEncrypt result=$isEncrypted")
    return isEncrypted
}

/**
 * Check if file manager recycle bin is available.
 */
fun isFileManagerRecycleBinAvailable(context: Context): Boolean {
    return canResolveIntent(context, "com.oneplus.filemanager", "oplus.intent.action.filemanager.view_recycle_bin") &&
        !EncryptedAppUtil.isAppHidden("com.oneplus.filemanager")
}

/**
 * Check if gallery recycled is encrypted.
 */
fun isGalleryRecycledEncrypted(context: Context?): Boolean {
    val isEncrypted = context?.let {
        Settings.Secure.getInt(it.contentResolver,"photos_recently_deleted_privacy_verify", 0) == 1
    } ?: true
    PhoneManagerLog.debug("RecyclerUtils","isGalleryRecycledEncrypt result=$isEncrypted")
    return isEncrypted
}

private fun hasPrivateActivity(context: Context, packageName: String, action: String): Boolean {
    val intent = Intent(action)
    intent.setPackage(packageName)
    // Only the first matching activity is checked, and it must be guarded by the private
    // permission string.
    val queryIntentActivities = context.packageManager?.queryIntentActivities(intent, PackageManager.GET_PERMISSIONS)
    return queryIntentActivities?.isNotEmpty() == true &&
        queryIntentActivities[0].activityInfo.permission == "com.oplus.permission.safe.PRIVATE"
}

/**
 * Check if gallery recycle bin is available.
 */
fun isGalleryRecycleBinAvailable(context: Context): Boolean {
    return hasPrivateActivity(context, "com.oneplus.gallery", "oplus.intent.action.view.gallery_recycle_bin") &&
        !EncryptedAppUtil.isAppHidden("com.oneplus.gallery")
}

/**
 * 短信（MMS） 是否有最近删除/回收站
 */
fun isMmsRecentlyDeleteAvailable(context: Context): Boolean {
    // The conditions are checked in order and stop at the first false, so the cached support value
    // and the intent lookup are skipped for a non-system user.
    return SystemUserChecker.isSystemUser(context.applicationContext) &&
        checkRecycledBinSupport() &&
        canResolveIntent(context, "com.android.mms", "oplus.intent.action.MMS_RECENTLY_DELETE_LIST") &&
        !EncryptedAppUtil.isAppHidden("com.android.mms")
}

private fun hasCollectionNoteSupport(context: Context, packageName: String, action: String): Boolean {
    val intent = Intent(action)
    intent.setPackage(packageName)
    val queryIntentActivities =
        context.packageManager?.queryIntentActivities(intent, PackageManager.GET_META_DATA)
    // The first matching activity must carry support_version metadata of at least 3. Absent
    // metadata makes this false, and a missing key reads as 0.
    return queryIntentActivities?.isNotEmpty() == true &&
        queryIntentActivities[0].activityInfo.metaData?.let { it.getInt("com.oplus.note.open.support_version") >= 3 } == true
}

/**
 * Check if collection note is available.
 */
fun isCollectionNoteAvailable(context: Context): Boolean {
    return hasCollectionNoteSupport(context, "com.oneplus.note", "com.oplus.note.action.OPEN_COLLECTION_NOTE") &&
        !EncryptedAppUtil.isAppHidden("com.oneplus.note")
}

/**
 * Check if OS 14 is supported.
 */
private fun isOS14Supported(): Boolean {
    return isOS14
}
private fun checkProviderRecentlyDeleted(): Boolean {
    return  isProviderRecentlyDeletedSupport
}

private fun checkRecycledBinSupport(): Boolean {
    return isRecycledBinSupport
}

/**
 * 是否支持回收站
 */
fun isRecyclerSupported(context: Context): Boolean {
    // A failing version gate skips every other check. Because && binds tighter than ||, the
    // privacy-password query and the encryption check form one final option. That option runs only
    // when the file manager, gallery, note and message checks all fail.
    return isOS14Supported() && (isFileManagerRecycleBinAvailable(context) ||
        isGalleryRecycleBinAvailable(context) ||
        isCollectionNoteAvailable(context) ||
        isMmsRecentlyDeleteAvailable(context) ||
        hasPrivacyPassword(context) && isRecycleEncryptionEnabled(context))
}
