/*
 * Runs a content provider through which a few caller packages read allow-list and exposed-risk
 * tables, activity jump rules and risk-app cursors, edit the allowed-app list, and invoke named
 * methods through call(). Query, delete and bulkInsert first check callingPackage with
 * verifyCaller, while call uses verifyCallerForMethod, which accepts one package per method name.
 * The UriMatcher turns a path under the single authority into an integer code that picks the
 * branch. Table reads go through the database instance opened in onCreate. Allow-list writes run
 * synchronously through runBlocking: the ad-defender component is updated when its feature flag is
 * on, then DataSyncManager, then GrayProductFeature observers are notified.
 */
package com.oplus.phonemanager.grayproduct.data

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.avast.android.sdk.antivirus.partner.obfuscated.JumpRuleRepository
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.OplusVersionCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderComponent
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.grayproduct.data.database.GrayProductDatabase
import kotlinx.coroutines.runBlocking

class GrayProductProvider : ContentProvider() {
    /**
     * Built on first use; each of the four table paths maps to its CODE_* value, and any other URI
     * yields NO_MATCH, which falls through to the else branches.
     */
    private val uriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY_SELF, TABLE_ALLOW_LIST, CODE_ALLOW_LIST)
            addURI(AUTHORITY_SELF, TABLE_BLOCK_LIST, CODE_BLOCK_LIST)
            addURI(AUTHORITY_SELF, TABLE_ACTIVITY_JUMP_RULE, CODE_ACTIVITY_JUMP_RULE)
            addURI(AUTHORITY_SELF, TABLE_RISK_APPS, CODE_RISK_APPS)
        }
    }

    /**
     * Set only in onCreate; if no context was available it stays null, and the table branches of
     * query then return a null cursor through the ?. call.
     */
    private var dbInstance: RoomDatabase? = null

    companion object {
        private const val TAG = "GrayProductProvider"

        /**
         * The only authority registered with the matcher, so a URI with this authority and the
         * path allowlist resolves to CODE_ALLOW_LIST.
         */
        private const val AUTHORITY_SELF = "com.oplus.phonemanager.GrayProductProvider"

        private const val TABLE_ALLOW_LIST = "allowlist"

        private const val CODE_ALLOW_LIST = 101

        private const val TABLE_BLOCK_LIST = "blocklist"

        private const val CODE_BLOCK_LIST = 102

        private const val TABLE_ACTIVITY_JUMP_RULE = "activityJump"

        private const val CODE_ACTIVITY_JUMP_RULE = 103

        private const val TABLE_RISK_APPS = "riskApps"

        private const val CODE_RISK_APPS = 104

        private const val KEY_PKG_NAME = "pkg"

        private const val KEY_PATH = "path"

        private const val KEY_RET_CODE = "retCode"

        private const val KEY_RESULT = "result"

        private const val METHOD_IS_APP_CONTROL_V2_SUPPORT = "isAppControlSupported"

        private const val METHOD_ADD_APP_TO_CONTROLLED = "makeRiskAppControlled"

        private const val METHOD_TURN_ON_PHONE_MANAGER_SERVICE = "turnOnService"

        /**
         * Codes written under KEY_RET_CODE by addAppToControlled: zero for a newly controlled app,
         * 1 when the package was already in the controlled list, and a distinct negative value for
         * each early exit.
         */
        private const val RET_CODE_SUCCESS = 0

        private const val RET_CODE_NO_APP = -1

        private const val RET_CODE_NO_RISK = -2

        private const val RET_CODE_CONTROL_NOT_SUPPORT = -3

        private const val RET_CODE_CONTROL_FAIL = -4

        private const val RET_CODE_ARGUMENT_ERROR = -5

        private const val RET_CODE_CONTROLLED = 1

        /**
         * Returned by delete, update and bulkInsert for rejected callers, unmatched URIs and
         * caught failures.
         */
        private const val ERR_CODE = -1

        /**
         * Values of the "type" extra that delete(uri, extras) reads to choose between removing
         * listed packages and clearing every allowed app.
         */
        private const val TYPE_DELETE_LIST = "delete_list"

        private const val TYPE_DELETE_ALL = "delete_all"

        /**
         * Package names compared against callingPackage in verifyCaller, verifyCallerForMethod and
         * checkPkgGame.
         */
        private const val PKG_APP_DETAIL = "com.oplus.appdetail"

        private const val PKG_GAME = "com.oplus.games"

        private const val ACTION_QUERY_VIRUS_APPS = "queryVirusApps"

        private const val COMPONENT_VIRUS_DETECT = "VirusDetect"

        private const val PKG_METIS = "com.oplus.metis"

        private const val PKG_SECURITY_PERMISSION = "com.oplus.securitypermission"
    }

    /**
     * The return value tells the framework whether the provider loaded, so a missing database
     * instance reports false.
     */
    override fun onCreate(): Boolean {
        context?.let {
            dbInstance = GrayProductDatabase.getInstance(it)
        }
        PhoneManagerLog.warn(TAG, "onCreate with db instance: ${dbInstance != null}")
        return dbInstance != null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // A null calling package fails every comparison in verifyCaller and is rejected.
        val callerPkg = callingPackage
        if (!verifyCaller(callerPkg)) {
            PhoneManagerLog.warn(TAG, "query from illegal caller: ${StringUtils.mask(callerPkg)}, return null")
            return null
        }
        try {
            // Each branch yields a Cursor or null; a thrown Throwable is logged and also ends as
            // null, so callers see the same result for an error and an unknown URI.
            return when (uriMatcher.match(uri)) {
                CODE_ALLOW_LIST -> {
                    // The caller's projection, selection, arguments and sort order go straight
                    // into a query on table allowed_app, run on the database instance.
                    val queryParam = SupportSQLiteQueryBuilder.builder("allowed_app").columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create()
                    val result = dbInstance?.query(queryParam)
                    PhoneManagerLog.info(TAG, "query allow list, cursor count: ${result?.count ?: "null"}")
                    // GrayProductFeature observers are notified after an allow-list read as well
                    // as after each allow-list write.
                    GrayProductFeature.notifyObservers()
                    result
                }
                CODE_BLOCK_LIST -> {
                    val queryParam = SupportSQLiteQueryBuilder.builder("exposed_risk_info").columns(projection).selection(selection, selectionArgs).orderBy(sortOrder).create()
                    val result = dbInstance?.query(queryParam)
                    PhoneManagerLog.info(TAG, "query risk info, cursor count: ${result?.count ?: "null"}")
                    result
                }
                CODE_ACTIVITY_JUMP_RULE -> {
                    // Jump rules and risk apps come from other components rather than dbInstance,
                    // so they do not depend on the database opening, but they do need a non-null
                    // context.
                    val result = context?.let { JumpRuleRepository.getInstance().queryRules(it) }
                    PhoneManagerLog.info(TAG, "query activity jump rule, count:${result?.count ?: "null"}")
                    result
                }
                CODE_RISK_APPS -> {
                    val result = context?.let {
                        // If no ScanComponent is injected, the result and the logged count are
                        // null.
                        val ability = Injector.injectFactory<ScanComponent>()
                        ability?.queryRiskApps(it)
                    }
                    PhoneManagerLog.info(TAG, "query risk apps, count:${result?.count ?: "null"}")
                    result
                }
                else -> {
                    PhoneManagerLog.info(TAG, "query illegal uri, return null")
                    null
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "query failure:$e")
        }
        return null
    }

    /**
     * The three-argument delete always returns ERR_CODE, so deletion works only through this
     * Bundle-based overload and only for the allow list.
     */
    override fun delete(uri: Uri, extras: Bundle?): Int {
        val callerPkg = callingPackage
        if (!verifyCaller(callerPkg)) {
            PhoneManagerLog.warn(TAG, "delete from illegal caller: ${StringUtils.mask(callerPkg)}, return null")
            return ERR_CODE
        }
        try {
            when (uriMatcher.match(uri)) {
                CODE_ALLOW_LIST -> {
                    // Type "delete_list" with a pkg_list of two names removes those two,
                    // "delete_all" clears every entry, and a missing or other type returns
                    // ERR_CODE.
                    val extraType = extras?.getString("type")
                    return when (extraType) {
                        TYPE_DELETE_ALL -> {
                            PhoneManagerLog.info(TAG, "delete for all allowed apps")
                            // runBlocking holds the calling binder thread until both removals
                            // finish; the ad-defender removal runs first and its result is
                            // discarded, so the return code reflects only DataSyncManager.
                            val result = runBlocking {
                                if (FeatureOption.isAdDefenderEnabled()) {
                                    Injector.injectFactory<AdDefenderComponent>()?.removeAllAllowedApps()
                                }
                                DataSyncManager.removeAllAllowedApps()
                            }
                            GrayProductFeature.notifyObservers()
                            return if (result) RET_CODE_SUCCESS else ERR_CODE
                        }
                        TYPE_DELETE_LIST -> {
                            // A missing pkg_list returns ERR_CODE before any log line or removal.
                            val inputPkgList = extras?.getStringArrayList("pkg_list")?.toList() ?: return ERR_CODE
                            PhoneManagerLog.info(TAG, "delete pkg list, size:${inputPkgList.size}")
                            val result = runBlocking {
                                if (FeatureOption.isAdDefenderEnabled()) {
                                    Injector.injectFactory<AdDefenderComponent>()?.removeAllowedApps(inputPkgList)
                                }
                                DataSyncManager.removeAllowedApps(inputPkgList)
                            }
                            GrayProductFeature.notifyObservers()
                            return if (result) RET_CODE_SUCCESS else ERR_CODE
                        }
                        else -> {
                            PhoneManagerLog.info(TAG, "illegal delete type:$extraType")
                            return ERR_CODE
                        }
                    }
                }
                else -> {
                    PhoneManagerLog.info(TAG, "delete from illegal uri, return null")
                    ERR_CODE
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "delete failure:$e")
        }
        return ERR_CODE
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return ERR_CODE
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return ERR_CODE
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * The only path that adds allowed apps, since insert always returns null.
     */
    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val callerPkg = callingPackage
        if (!verifyCaller(callerPkg)) {
            PhoneManagerLog.warn(TAG, "insert from illegal caller: ${StringUtils.mask(callerPkg)}, return null")
            return ERR_CODE
        }
        try {
            when (uriMatcher.match(uri)) {
                CODE_ALLOW_LIST -> {
                    if (values.isEmpty()) {
                        return ERR_CODE
                    }
                    // Rows whose pkg_name is missing or not a String are skipped, so three rows
                    // with one numeric pkg_name give a two-entry list; a batch with no valid rows
                    // still proceeds with an empty list.
                    val pkgList = ArrayList<String>()
                    for (value in values) {
                        (value["pkg_name"] as? String)?.let { pkgList.add(it) }
                    }
                    val result = runBlocking {
                        if (FeatureOption.isAdDefenderEnabled()) {
                            Injector.injectFactory<AdDefenderComponent>()?.syncRules(pkgList)
                        }
                        // One timestamp, taken here, is shared by every package in the batch.
                        DataSyncManager.addAllowedApps(pkgList, System.currentTimeMillis())
                    }
                    GrayProductFeature.notifyObservers()
                    return if (result) RET_CODE_SUCCESS else ERR_CODE
                }
                else -> {
                    PhoneManagerLog.info(TAG, "insert to illegal uri, return null")
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "insert failure:$e")
        }
        return ERR_CODE
    }

    /**
     * The caller check sits inside the try block, and the accepted package depends on the method
     * name rather than on verifyCaller.
     */
    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        try {
            val callerPkg = callingPackage
            if (!verifyCallerForMethod(callerPkg, method)) {
                PhoneManagerLog.warn(
                    TAG, "call from illegal caller: ${StringUtils.mask(callerPkg)}, return null",
                )
                return null
            }
            PhoneManagerLog.debugLazy(TAG, { "call [$method] from [${StringUtils.mask(callerPkg)}]" })
            return when (method) {
                METHOD_ADD_APP_TO_CONTROLLED -> {
                    val result = addAppToControlled(context, extras)
                    PhoneManagerLog.info(TAG, "call [$method], result=$result")
                    result
                }
                METHOD_IS_APP_CONTROL_V2_SUPPORT -> {
                    val graySupport = GrayProductFeature.isGrayProductSupported(context)
                    PhoneManagerLog.info(TAG, "call [$method], result=$graySupport")
                    val result = Bundle()
                    result.putBoolean(KEY_RESULT, graySupport)
                    result
                }
                METHOD_TURN_ON_PHONE_MANAGER_SERVICE -> {
                    // The statement state is set and null is returned, so the caller receives no
                    // acknowledgement.
                    StatementHelper.setStatementState(3)
                    null
                }
                else -> {
                    PhoneManagerLog.info(TAG, "call unknown method: [$method]")
                    null
                }
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "call [$method] error :$e")
        }
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Runs a fixed chain of checks, each writing its own KEY_RET_CODE and returning early: missing
     * context or extras, feature unsupported, missing path, unknown or uninstalled package, path
     * not accepted for control, then setAppControlled failure. The package name is read from the
     * archive at path, with the pkg extra as fallback.
     */
    private fun addAppToControlled(context: Context?, extras: Bundle?): Bundle {
        PhoneManagerLog.debugLazy(TAG) { "call addAppToControlled()" }
        val result = Bundle()
        if (context == null || extras == null) {
            result.putInt(KEY_RET_CODE, RET_CODE_ARGUMENT_ERROR)
            return result
        }
        if (!GrayProductFeature.isGrayProductSupported(context)) {
            result.putInt(KEY_RET_CODE, RET_CODE_CONTROL_NOT_SUPPORT)
            return result
        }
        val path = extras.getString(KEY_PATH) ?: run {
            result.putInt(KEY_RET_CODE, RET_CODE_ARGUMENT_ERROR)
            return result
        }
        var pkg = PackageUtils.getArchiveApplicationInfo(context, path)?.packageName
        if (pkg == null) { // apk可能被清除，尝试从extras中取出pkg
            PhoneManagerLog.debugLazy(TAG) { "call addAppToControlled() apk may be cleared, read extras" }
            pkg = extras.getString(KEY_PKG_NAME)
        }
        PhoneManagerLog.debugLazy(TAG) { "call addAppToControlled() path = ${StringUtils.maskPath(path)}, pkg = ${StringUtils.mask(pkg)}" }
        if (pkg.isNullOrEmpty() || !PackageUtils.isPackageInstalled(context, pkg)) {
            result.putInt(KEY_RET_CODE, RET_CODE_NO_APP)
            return result
        }
        // A missing ScanComponent and a false result both map to RET_CODE_NO_RISK.
        if (Injector.injectFactory<ScanComponent>()?.addPathToControl(context, path) != true) {
            result.putInt(KEY_RET_CODE, RET_CODE_NO_RISK)
            return result
        }
        // The controlled status is sampled before setAppControlled, so the final code can tell an
        // app that was already controlled (1) from a newly controlled one (0).
        val originalControlledStatus = GrayProductFeature.getAppControlledAppList(context).contains(pkg)
        val controlledRet = Injector.injectFactory<ScanComponent>()?.setAppControlled(
            context, pkg,
        )
        PhoneManagerLog.debugLazy(TAG) { "call addAppToControlled() control result=$controlledRet" }
        if (controlledRet != true) {
            result.putInt(KEY_RET_CODE, RET_CODE_CONTROL_FAIL)
            return result
        }

        if (originalControlledStatus) {
            result.putInt(KEY_RET_CODE, RET_CODE_CONTROLLED)
        } else {
            result.putInt(KEY_RET_CODE, RET_CODE_SUCCESS)
        }
        return result
    }

    /**
     * PKG_SECURITY_PERMISSION and PKG_METIS pass unconditionally; PKG_GAME passes only when
     * checkPkgGame also holds.
     */
    fun verifyCaller(callerPkg: String?): Boolean {
        return (callerPkg == PKG_SECURITY_PERMISSION) || (callerPkg == PKG_METIS) || checkPkgGame(callerPkg)
    }

    /**
     * The two app-detail methods accept only PKG_APP_DETAIL; every other method name, unknown ones
     * included, accepts only PKG_SECURITY_PERMISSION, so an unknown method from any other caller
     * is rejected before the debug log.
     */
    fun verifyCallerForMethod(callerPkg: String?, method: String): Boolean {
        return if ((method == METHOD_IS_APP_CONTROL_V2_SUPPORT) || (method == METHOD_ADD_APP_TO_CONTROLLED)) {
            callerPkg == PKG_APP_DETAIL
        } else {
            callerPkg == PKG_SECURITY_PERMISSION
        }
    }

    private fun checkPkgGame(callerPkg: String?): Boolean {
        // All three conditions must hold; with the region check true, OS version 22 fails and 23
        // passes.
        return (callerPkg == PKG_GAME) && FeatureOption.isChinaRegion() && (OplusVersionCompat.getOplusOsVersion() > 22)
    }

}
