/*
 * Builds the app-update scan item from the count of pending updates that the app market returns
 * through a content provider call. The module's scan creates a fresh UpdateItem, has it query the
 * provider, and picks the title, description and enabled state from the count; the item's own scan
 * repeats the query when refreshing. Each query stores the market package name, its jump URL and
 * the count in UpdateItemCompanion, which all items share. attachContext later uses that package
 * and URL to open the market's update page, and AppDownLoadScanModule reads the shared count to
 * decide whether to show its download item.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageFacts
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.MarketItemStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.AppMarketHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * 检测应用升级：检测应用市场的结果
 *[com.oplus.phonemanager.common.scanprotocol.module.ScanModule]
 */
class AppUpdateScanModule : ScanModule() {
    companion object AppUpdateCompanion
    /**
     * A click opens the market only if an earlier query left both the jump URL and the package
     * name non-empty.
     */
    class UpdateItem : IntentBasedTask() {
        var pending = false
        /**
         * Filled from the bundle's update_pkg list; it is replaced only on queries that pass the
         * market version check.
         */
        var updateApps: ArrayList<String> = ArrayList()
            private set

        /**
         * setPackage limits the VIEW intent to the market package, so only that package can handle
         * it. The result is false in every case.
         */
        private fun startViewIntent(context: Context, i: Uri, targetPkgName: String): Boolean {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage(targetPkgName)
            intent.data = i
            AppControlIntents.startActivityInTask(context, intent)
            MarketItemStatistics.reportUpdateClick()
            return false
        }

        override fun getTypeName(): String {
            return "manual_optimize_goto_update_apps"
        }

        override fun getPriority(): Int {
            return if (FeatureOption.isChinaRegion()) 37 else 35
        }

        override fun isEnabled(): Boolean {
            if (FeatureOption.isChinaRegion()) {
                // When isChinaRegion is true, visibility follows the last queried count, so both
                // -1 (failed query) and 0 hide the item; otherwise the base class rule applies.
                return updateNumber > 0;
            } else {
                return super.isEnabled();
            }

        }


        override fun attachContext(context: Context) {
            // mJumpUrl and mPkgName are lateinit and are assigned only by queryUpdateNumber once a
            // client was obtained, so a click needs such a query to have run first.
            if (mJumpUrl != "") {
                if (mPkgName != "") {
                    val url = "$mJumpUrl?goback=2&enterMod=app_update_opt"
                    PhoneManagerLog.debug("AppUpdateScanModule", url)
                    val i = Uri.parse(url)
                    startViewIntent(context, i, mPkgName)
                }
            }
        }

        override fun createIntent(): Intent? = null


        companion object UpdateItemCompanion {
            /**
             * Written by queryUpdateNumber from the bundle's mk_pkg and mu_jump_url, with "" as
             * the default for each, and read by attachContext.
             */
            private lateinit var mPkgName: String
            private lateinit var mJumpUrl: String
            /**
             * Starts at 0 and is set to -1 when no provider client is available. It is also
             * set to -1 when the query throws. AppDownLoadScanModule reads it.
             */
            var updateNumber = 0
                private set


            /**
             * 查询应用市场更新数量
             */
            fun isUpdateNumberAvailable(context: Context): Boolean {
                // This local shadows the companion's updateNumber, so the check leaves the shared
                // count unchanged. It starts at -1, so a null bundle or a thrown call yields
                // false.
                var updateNumber = -1
                val resolver = context.contentResolver
                var client: ContentProviderClient? = null
                try {
                    client =
                        resolver.acquireUnstableContentProviderClient(Uri.parse("content://mk_ex"))
                    // Returning inside try still runs the finally block; client is null there, so
                    // nothing is closed.
                    if (client == null) {
                        return false
                    }
                    val result = client.call("queryUpdateApps", null, null)
                    if (result != null) {
                        updateNumber = result.getInt("update_num")
                    }
                } catch (e: Exception) {
                    PhoneManagerLog.error("AppUpdateScanModule", "tryGetUpdateNumber() get update number error: $e")
                } finally {
                    client?.close()
                }

                PhoneManagerLog.debug("AppUpdateScanModule", "tryGetUpdateNumber() number get from market is $updateNumber")
                // Zero counts as available, so the module is enabled whenever the market answers
                // with any count, even when no update is pending.
                return updateNumber >= 0
            }

        }

        /**
         * Refresh path: it queries the provider again and rewrites the texts in place. The > 99
         * test gives the same split as the module's scan: 1 to 99 get the plural text, 100 and
         * above the max text, and 0 or -1 the latest-version text with the item disabled.
         */
        override fun scan(context: Context) {
            val number = queryUpdateNumber(context)
            visible = true
            setRiskLevel(0)
            if (number > 0) {
                if (number > 99) {
                    setTitle(context.getString(R.string.delay_number_max))
                    setDescription(context.getString(R.string.delay_number_max))
                } else {
                    // getQuantityString chooses the plural form by number and also formats number
                    // into it, so number is passed twice.
                    setTitle(context.resources.getQuantityString(R.plurals.delay_number, number, number))
                    setDescription(context.resources.getQuantityString(R.plurals.delay_number, number, number))
                }
                setName(context.getString(R.string.delay_update))
                setDescription2(context.getString(R.string.item_type_app))
                setEnabled(true)
            } else {
                setTitle(context.getString(R.string.app_update_already_latest))
                setDescription(context.getString(R.string.app_update_already_latest))
                setEnabled(false)
            }
        }

        /**
         * Returns -1 when there is no client or the call throws. The package and URL default to ""
         * when the bundle is missing. updateApps is replaced only when PackageFacts.getVersionCode gives at least
         * 100600, otherwise the previous list stays.
         */
        fun queryUpdateNumber(context: Context): Int {
            val resolver = context.contentResolver
            var number = -1
            var client: ContentProviderClient? = null
            try {
                client =
                    resolver.acquireUnstableContentProviderClient(Uri.parse("content://mk_ex"))
                if (client == null) {
                    updateNumber = -1
                    return updateNumber
                }
                val result = client.call("queryUpdateApps", null, null)
                // mk_pkg falls back to "" through getString's default and mu_jump_url through the
                // elvis operator; both become "" when the bundle is null.
                mPkgName = result?.getString("mk_pkg", "") ?: ""
                mJumpUrl = result?.getString("mu_jump_url") ?: ""
                if (result != null) {
                    number = result.getInt("update_num")
                }
                if (PackageFacts.getVersionCode(context, mPkgName) >= 100600L) {
                    updateApps = result?.getStringArrayList("update_pkg") ?: ArrayList()
                }
                // Assigned only after every bundle read succeeded. An exception earlier sets -1
                // instead, even though mPkgName or mJumpUrl may already hold new values.
                updateNumber = number
            } catch (e: Exception) {
                updateNumber = -1
                PhoneManagerLog.debug("AppUpdateScanModule", "get update number error")
                PhoneManagerLog.debug("AppUpdateScanModule", e.toString())
            } finally {
                client?.close()
            }
            PhoneManagerLog.debug("AppUpdateScanModule", "number get from market is $number")
            return number
        }
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = 18
        info.priority = 2131887719
        // The module is enabled only when the provider returns a non-negative count.
        // isUpdateNumberAvailable is used here, and it leaves updateNumber untouched.
        info.enabled = UpdateItem.isUpdateNumberAvailable(AppContext.context)
    }

    /**
     * This override and those for addModule and onLoad have empty bodies.
     */
    override fun offLoad(context: Context?) {

    }

    override fun addModule(module: ScanModule?) {

    }

    override fun getItemGroup(): Int {
        return 10
    }

    override fun onLoad(context: Context?) {

    }

    override fun scan(context: Context): List<ItemModel>? {
        val list = ArrayList<ItemModel>()
        val item = UpdateItem()
        // Besides returning the count, this call refreshes the shared updateNumber, mPkgName and
        // mJumpUrl, and AppDownLoadScanModule's isEnabled reads updateNumber.
        val number = item.queryUpdateNumber(context)
        item.setDescription2(context.getString(R.string.item_type_app))
        item.setCategory(getItemGroup())
        item.setName(context.getString(R.string.delay_update))
        // pending is set from whether the market is installed, a different check from the
        // availability test used in initInfo.
        item.pending = AppMarketHelper.isMarketInstalled(context)
        item.setIconRes(R.drawable.ic_app_download_update)
        val isChinaRegion = FeatureOption.isChinaRegion()
        if (isChinaRegion) {
            // Example: 5 gives the plural text, 150 the max text, and 0 or -1 disable the item
            // with the latest-version text. Only the enabled outcomes report a show event.
            when (number) {
                in 1..99 -> {
                    item.setEnabled(true)
                    item.setRiskLevel(0)
                    item.setTitle(
                        context.resources.getQuantityString(
                            R.plurals.delay_number, number,
                            number
                        )
                    )
                    item.setDescription(
                        context.resources.getQuantityString(
                            R.plurals.delay_number, number,
                            number
                        )
                    )
                    MarketItemStatistics.reportUpdateShow()
                }

                in 100..Int.MAX_VALUE -> {
                    item.setEnabled(true)
                    item.setRiskLevel(0)
                    item.setTitle(context.getString(R.string.delay_number_max))
                    item.setDescription(context.getString(R.string.delay_number_max))
                    MarketItemStatistics.reportUpdateShow()
                }

                else -> {
                    item.setEnabled(false)
                    item.setRiskLevel(0)
                    item.setTitle(context.getString(R.string.app_update_already_latest))
                    item.setDescription(context.getString(R.string.app_update_already_latest))
                }
            }
        } else {
            // There is no 100-and-above cap on this branch: 150 gives the plural text with 150 in
            // it.
            if (number > 0) {
                item.setEnabled(true)
                item.setRiskLevel(0)
                item.setTitle(
                    context.resources.getQuantityString(
                        R.plurals.delay_number,
                        number,
                        number
                    )
                )
                item.setDescription(
                    context.resources.getQuantityString(
                        R.plurals.delay_number,
                        number,
                        number
                    )
                )
                MarketItemStatistics.reportUpdateShow()
            } else {
                item.setEnabled(false)
                item.setRiskLevel(0)
                item.setTitle(context.getString(R.string.app_update_already_latest))
                item.setDescription(context.getString(R.string.app_update_already_latest))

            }
        }
        list.add(item)
        return list
    }


}
