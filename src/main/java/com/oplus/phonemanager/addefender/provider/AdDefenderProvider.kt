/*
 * Exposes the ad defender to another package through a ContentProvider: call() reads or sets the
 * global switch, query() returns rows from the ad_defender_block_record table, and insert() lets a
 * target app record a block event. call, insert and query each return null when
 * FeatureOption.isAdDefenderEnabled is false. onCreate opens the Room database and loads the
 * repository under a timeout; both live in the companion object, so every provider instance in the
 * process shares them. call and query accept only the PKG_SECURITY_PERMISSION package, while
 * insert accepts any caller whose signing hash matches the signature stored for its package and
 * version.
 */
package com.oplus.phonemanager.addefender.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageInfoUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.oplus.phonemanager.addefender.data.DataInjector
import com.oplus.phonemanager.addefender.data.database.AdDefenderDatabase
import com.oplus.phonemanager.addefender.data.database.repository.AdDefenderRepository
import com.oplus.phonemanager.addefender.data.globalsyncer.AdDefenderGlobalSyncer
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class AdDefenderProvider : ContentProvider() {

    companion object {
        private const val TAG = "AdDefenderProvider"
        private const val AUTHORITY_SELF = "com.oplus.phonemanager.addefender.ad_defender_provider"
        /**
         * Match code for the ad_block_history path; any other path yields UriMatcher.NO_MATCH and
         * is refused.
         */
        private const val AD_BLOCK_HISTORY_PATH = 1
        private var repository: AdDefenderRepository? = null
        private var dbInstance: RoomDatabase? = null
        private const val ONE_SECOND = 1000
        /**
         * insert refuses any caller whose signature hash string is not exactly this long.
         */
        private const val PKG_SIG_LENGTH = 64
        private const val PKG_SECURITY_PERMISSION = "com.oplus.securitypermission"
        private const val METHOD_GET_WITCH = "get_switch"
        private const val METHOD_SET_WITCH = "set_switch"
        private const val SWITCH_ON_VALUE = 1
        private const val SWITCH_FROM_USER = 1
    }

    /**
     *   set_switch: extras = {@link Bundle} { "isOn": 1 开启，其他非 0 值关闭,  "isFromUser": 非 0 }
     *   get_switch: 返回 { "isOn": 开关状态 }
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!FeatureOption.isAdDefenderEnabled()) {
            return null
        }
        val context = BaseApplication.appContext
        val result = Bundle()
        // Both checks must pass: the caller holds the SECURITY permission and its package is
        // exactly PKG_SECURITY_PERMISSION. Otherwise a warning with the masked package is logged
        // and null returned.
        if (context.checkCallingPermission("com.oplus.permission.safe.SECURITY") == PackageManager.PERMISSION_GRANTED
            && verifyCaller(callingPackage)
        ) {
            when (method) {
                METHOD_SET_WITCH -> {
                    // isOn defaults to 0 when missing. A value of 0 or missing extras ends the
                    // call with null, so only non-zero values reach the switch: 1 turns it on, and
                    // any other non-zero value, e.g. 2, turns it off.
                    val isOn = extras?.getInt("isOn", 0)
                    if (isOn == null || isOn == 0 || extras == null) {
                        return null
                    }

                    // isFromUser must be non-zero, but only exactly 1 is passed on as true, so a
                    // value of 2 sets the switch with isFromUser false.
                    val isFromUser = extras.getInt("isFromUser", 0)
                    if (isFromUser == 0) {
                        return null
                    }

                    AdDefenderGlobalSyncer.setDefenderSwitch(isOn == SWITCH_ON_VALUE, isFromUser == SWITCH_FROM_USER)
                    // set_switch reports success under "res", while get_switch reports the state
                    // under "isOn".
                    result.putBoolean("res", true)
                    return result
                }
                METHOD_GET_WITCH -> {
                    val isOn = AdDefenderGlobalSyncer.isSwitchOn()
                    result.putBoolean("isOn", isOn)
                    return result
                }
            }
        } else {
            PhoneManagerLog.warn(TAG, "call from illegal caller: ${StringUtils.mask(callingPackage)}, return null")
        }
        // Reached after a failed caller check or for any method name other than the two handled
        // above.
        return null
    }

    /**
     * Built once per provider instance on first use by insert or query.
     */
    private val uriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).also {
            it.addURI(AUTHORITY_SELF, "ad_block_history", AD_BLOCK_HISTORY_PATH)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (!FeatureOption.isAdDefenderEnabled()) {
            return null
        }
        // Reads callingPackage once so the null check and the later lookups use the same value.
        var callingPackage = callingPackage
        PhoneManagerLog.debug(TAG, "Attempting to insert ad block record for package: ${StringUtils.mask(callingPackage)}")
        if (null == callingPackage) {
            PhoneManagerLog.debug(TAG, "callingPackage is null, return null")
            return null
        } else {
            // If the load started in onCreate has not set the repository, insert retries here with
            // the same timeout. When it still fails, the safe calls below yield null, and the
            // caller is refused as not a target.
            if (repository == null) {
                TaskExecutor.executeWithTimeout(
                    {
                        repository = DataInjector.getRepository(BaseApplication.appContext)
                    },
                    ONE_SECOND,
                    null
                )
            }

            // An unknown calling package ends the insert with null.
            val packageInfo = PackageInfoUtil.getPackageInfo(callingPackage) ?: return null
            var currentAdSignature: String?
            val signatureHash = PackageInfoUtil.getSignatureHash(packageInfo)
            try {
                currentAdSignature = repository?.getTargetAppSignature(
                    packageInfo.packageName, packageInfo.longVersionCode
                )
                // The caller counts as a target only when its hash is 64 characters and equals the
                // non-empty stored signature for its exact package and version code; e.g. after an
                // update to a version with no stored signature, the lookup gives null and the
                // insert is refused.
                if (signatureHash.length != PKG_SIG_LENGTH || null == currentAdSignature || currentAdSignature.isEmpty() || signatureHash != currentAdSignature) {
                    PhoneManagerLog.debug(TAG, "not target package")
                    return null
                }
                when (uriMatcher.match(uri)) {
                    AD_BLOCK_HISTORY_PATH -> {
                        // The record is built only from the caller's own package name and version
                        // code; its other constructor parameters keep their defaults.
                        val result = repository?.insertAppBlockRecord(
                            AdDefenderBlockRecord(
                                packageName = packageInfo.packageName,
                                versionCode = packageInfo.longVersionCode
                            )
                        )
                        // A null result means the repository was not available, and nothing is
                        // logged. The result only decides the log line; insert returns null on
                        // every path.
                        if (result != null) {
                            if (result <= 0) {
                                PhoneManagerLog.error(TAG, "insert failure")
                            } else {
                                PhoneManagerLog.debug(TAG, "insert success")
                            }
                        }
                    }
                    else -> {
                        PhoneManagerLog.debug(TAG, "illegal insert, return null")
                        return null
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from the lookup or insert is logged and swallowed, so the caller
                // still receives null.
                PhoneManagerLog.error(TAG, "insert failure:$e")
            }
        }
        return null
    }

    override fun onCreate(): Boolean {
        val context = BaseApplication.appContext
        dbInstance = AdDefenderDatabase.getDatabase(context)
        // Repository loading may time out and leave repository null, which insert retries; the
        // return value depends only on dbInstance.
        TaskExecutor.executeWithTimeout(
            {
                repository = DataInjector.getRepository(context)
            },
            ONE_SECOND,
            null
        )

        return dbInstance != null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        if (!FeatureOption.isAdDefenderEnabled()) {
            return null
        }
        // query reads through dbInstance directly, not through the repository, so it still works
        // when repository loading timed out.
        if (dbInstance == null) {
            PhoneManagerLog.error(TAG, "dbInstance init failure, return null")
            return null
        }

        val callingPackage = callingPackage
        if (!verifyCaller(callingPackage)) {
            PhoneManagerLog.warn(TAG, "query from illegal caller: ${StringUtils.mask(callingPackage)}, return null")
            return null
        }

        var cursor: Cursor? = null
        try {
            when (uriMatcher.match(uri)) {
                AD_BLOCK_HISTORY_PATH -> {
                    // The caller's projection, selection, arguments and sort order are applied to
                    // the fixed table name, so a caller cannot query any other table through this
                    // path.
                    val query = SupportSQLiteQueryBuilder
                        .builder("ad_defender_block_record")
                        .columns(projection)
                        .selection(selection, selectionArgs)
                        .orderBy(sortOrder)
                        .create()
                    cursor = dbInstance?.query(query)
                    PhoneManagerLog.debug(TAG, "query allow list, cursor count: ${cursor?.count}")
                    // The cursor is returned open, and the caller must close it.
                    return cursor
                }
                else -> {
                    PhoneManagerLog.debug(TAG, "query illegal uri, return null")
                    return null
                }
            }
        } catch (e: Throwable) {
            // A failing query is logged and falls through to the null return.
            PhoneManagerLog.error(TAG, "query failure:$e")
        }

        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }

    fun verifyCaller(callerPkg: String?): Boolean {
        // True only when the reported calling package equals PKG_SECURITY_PERMISSION exactly; a
        // null package fails.
        return callerPkg != null && callerPkg == PKG_SECURITY_PERMISSION
    }
}
