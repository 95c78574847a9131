/*
 * Builds and refreshes a health-check item that reports how many apps hold more permissions than
 * recommended. onLoad creates the result item in a scanning state and starts an asynchronous
 * loader, whose listener stores the count, name and package, rewrites the item text and then sets
 * the volatile messageState flag. scan() polls that flag for at most nine 200 ms sleeps before
 * returning the item, so it can return an item whose text still reflects the earlier count. The
 * item's own scan clears the flag and asks the loader to reload, offLoad releases the loader, and
 * needOptimize answers from the last stored count.
 */
package com.oplus.phonemanager.examination.scanmodule.overauthorization

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.OverAuthorizedAppsLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.OverAuthorizedAppsListener
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * 应用过度授权体检项
 */
class AppOverAuthorizationScanModule : ScanModule() {

    /**
     * Starts at 0, so until the loader reports, showScanResult shows the disabled "recommend"
     * texts and needOptimize returns false.
     */
    var appCount = 0
    private var appName = ""
    private var pkgName = ""
    private var appLoader: OverAuthorizedAppsLoader? = null
    /**
     * Written in the loader listener and read in the awaitAppLoad polling loop; volatile makes a
     * write from another thread visible to that loop.
     */
    @Volatile
    private var messageState = false
    /**
     * Stays null until onLoad runs; scan() then returns an empty list and showScanResult changes
     * nothing.
     */
    private var resultItem: OverAuthorizationItem? = null

    inner class OverAuthorizationItem : IntentBasedTask() {

        var callBack: AppInfoLoadCallback? = null

        override fun scan(context: Context) {
            setDescription2(context.getString(R.string.scanning_description))
            // Clearing the flag before reload makes a later awaitAppLoad wait for fresh data
            // instead of returning at once on the old result.
            messageState = false
            appLoader?.reload()
            PhoneManagerLog.debug(TAG, "refresh appCount = $appCount")
        }

        override fun createIntent(): Intent? = null

        override fun getTypeName(): String? = null

        override fun getPriority(): Int = 0x10

        /**
         * Opens the same permission optimization action that initInfo checks for, adding the
         * scanSource extra "3".
         */
        override fun attachContext(context: Context) {
            val intent = Intent("oplus.intent.action.PERMISSION_OPTIMIZATION").apply {
                `package` = "com.oplus.securitypermission"
                putExtra("scanSource", "3")
            }
            AppControlIntents.startActivityInTask(context, intent)
        }
    }

    interface AppInfoLoadCallback {
        fun onLoadFinished()
    }

    override fun initInfo(info: RetryConfig) {
        val context = BaseApplication.getAppContext()
        val intent = Intent("oplus.intent.action.PERMISSION_OPTIMIZATION").apply {
            `package` = "com.oplus.securitypermission"
        }
        // The module is enabled only when some activity resolves the permission optimization
        // intent.
        val hasActivityForIntent = PackageUtils.hasActivityForIntent(context, intent)
        info.apply {
            timeout = 20
            enabled = hasActivityForIntent
            priority = R.string.exam_over_authorization
        }
        PhoneManagerLog.debug(TAG, "AppOverAuthorizationScanModule=> initInfo called.")
    }

    override fun getItemGroup(): Int {
        return 8
    }

    override fun offLoad(context: Context) {
        PhoneManagerLog.debug(TAG, "AppOverAuthorizationScanModule=> offLoad called.")
        releaseAppLoader()
    }

    override fun onLoad(context: Context) {
        PhoneManagerLog.debug(TAG, "AppOverAuthorizationScanModule=> onLoad called.")
        // The item is created before the loader starts, so resultItem exists when the listener
        // calls showScanResult.
        createResultItem(context)
        loadAppList(context)
    }

    override fun addModule(scanModule: ScanModule) {
        PhoneManagerLog.debug(TAG, "AppOverAuthorizationScanModule=> addModule called.")
    }

    override fun needOptimize(context: Context): Boolean {
        return appCount > 0
    }

    override fun scan(context: Context): MutableList<ItemModel> {
        PhoneManagerLog.debug(TAG, "AppOverAuthorizationScanModule=> scan called.")
        val resultList = mutableListOf<ItemModel>()
        //访问影响过度授权体检项速度，设置最大等待尝试次数
        awaitAppLoad(9)
        resultItem?.let { resultList.add(it) }
        return resultList
    }

    /**
     * 加载应用列表
     */
    private fun loadAppList(context: Context) {
        appLoader = OverAuthorizedAppsLoader(BaseApplication.getAppContext())
        appLoader?.load(object : OverAuthorizedAppsListener {
            override fun onLoaded(appCount: Int, appName: String, pkgName: String) {
                this@AppOverAuthorizationScanModule.appCount = appCount
                this@AppOverAuthorizationScanModule.appName = appName
                this@AppOverAuthorizationScanModule.pkgName = pkgName
                // Passes the freshly stored count, so the item switches between the
                // over-authorized and recommend texts.
                showScanResult(context, this@AppOverAuthorizationScanModule.appCount)
                // Set after the item text is updated so the polling loop in awaitAppLoad can stop.
                messageState = true
                resultItem?.callBack?.onLoadFinished()
                PhoneManagerLog.debug(TAG, "onAppInfoLoaded appCount=${this@AppOverAuthorizationScanModule.appCount}.")
            }
        })

        // This runs right after load() returns, so the logged values are the old ones unless the
        // listener has already fired; the name and package are masked.
        PhoneManagerLog.debug(
            TAG,
            "scan appCount = $appCount, appName = ${StringUtils.mask(appName)}," + " pkgName = ${
                StringUtils.mask(
                    pkgName
                )
            }, onMessageState = $messageState"
        )
    }

    private fun createResultItem(context: Context) {
        resultItem = OverAuthorizationItem().apply {
            setIconRes(R.drawable.ic_exam_over_authorization)
            setDescription2(context.getString(R.string.scanning_description))
            setCategory(itemGroup)
        }
        // On a first load appCount is 0, so the new item starts disabled with the recommend texts
        // until the listener updates it.
        showScanResult(context, appCount)
    }

    /**
     * 设置应用列表等待时间，提升体检速度
     */
    private fun awaitAppLoad(maxRetryTimes: Int) {
        var retryTimes = 0
        // Exits as soon as the flag is set or after maxRetryTimes sleeps; an interrupted sleep is
        // logged and still counts as a try, so it never ends the wait early by itself.
        while (!messageState) {
            try {
                Thread.sleep(200)
            } catch (e: InterruptedException) {
                PhoneManagerLog.error(TAG, "scan error: $e")
            }
            retryTimes++
            if (retryTimes >= maxRetryTimes) break
        }
    }

    /**
     * 显示扫描结果
     */
    private fun showScanResult(context: Context, appCount: Int) {
        resultItem?.apply {
            // For example, appCount 3 enables the item and fills the plural string with 3; zero or
            // a negative count disables it and sets title, name and description all to the
            // recommend string.
            if (appCount > 0) {
                setEnabled(true)
                setTitle(context.getString(R.string.software_helper_apps_over_authorization))
                setName(context.resources.getQuantityString(R.plurals.exam_over_authorization_plural_description, appCount, appCount))
                setDescription(context.getString(R.string.exam_over_authorization_description))
            } else {
                setEnabled(false)
                setTitle(context.getString(R.string.exam_over_authorization_recommend))
                setName(context.getString(R.string.exam_over_authorization_recommend))
                setDescription(context.getString(R.string.exam_over_authorization_recommend))
            }
        }
        PhoneManagerLog.debug(TAG, "setScanResult appCount = $appCount")
    }

    private fun releaseAppLoader() {
        appLoader?.release()
    }

    companion object {
        private const val TAG = "AppOverAuthorizationScanModule"
    }
}
