/*
 * Offers a scan item that opens the app market's download page, and limits how often it is
 * offered. scan returns a one-item list only when isChinaRegion is true; the item is the shared
 * JumpStoreItem companion object, filled with strings and enabled only when the market is
 * available. The item's isEnabled combines region, ad setting, the daily click limit, market
 * availability and the update count from AppUpdateScanModule, so the download item stays hidden
 * while updates are pending. A click sets a frozen flag and records the click in shared
 * preferences, and the item's next scan clears the flag.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.MarketItemStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.AppMarketHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 *
 * 应用下载优化项目
 *
 */
class AppDownLoadScanModule : ScanModule() {

    /**
     * The companion object itself is the item, so every module scan reconfigures and returns the
     * same instance, and its state lasts as long as the process.
     */
    companion object JumpStoreItem : IntentBasedTask() {

        /**
         * Set by attachContext and cleared by the item's scan; while it is true,
         * isJumpToStoreNumSuitable skips the click limit.
         */
        private var sFrozen = false
        private fun updateJumpStoreCount() {
            val context = BaseApplication.getAppContext()
            val lastDailyClickTime = SharedPreferencesUtil.getValue(context, "opt_jump_store_last_time", 0L)
            val now = System.currentTimeMillis()
            val clickNumInDay = SharedPreferencesUtil.getValue(context, "opt_jump_store_num", 0)
            // A one-day window starts at the first counted click. Once more than DAY_IN_MILLIS has
            // passed, the time resets to now and the count to 1. Example: clicks at 0 h, 2 h and 5
            // h give counts 1, 2 and 3, and a click at 25 h restarts at 1. Inside the window the
            // count only grows while it is 3 or less, so it stops at 4.
            if (now - lastDailyClickTime!! > DateUtils.DAY_IN_MILLIS) {
                SharedPreferencesUtil.putAll(
                    context, mapOf(
                        "opt_jump_store_last_time" to now,
                        "opt_jump_store_num" to 1,
                    )
                )
            } else if (clickNumInDay!! <= 3) {
                //点击计数+1
                SharedPreferencesUtil.put(
                    context, "opt_jump_store_num", clickNumInDay + 1
                )
            }

        }

        /*
         * 是否点击跳转应用商店的次数符合条件
         */
        private fun isJumpToStoreNumSuitable(): Boolean {
            if (sFrozen) {
                PhoneManagerLog.debug("AppDownLoadScanModule", "isJumpToStoreNumSuitable() return true because in frozen state")
                // 冷却中，刷结果不应该隐藏项目
                return true
            }
            val context = BaseApplication.getAppContext()
            val lastDailyClickTime = SharedPreferencesUtil.getValue(context, "opt_jump_store_last_time", 0L)
            val now = System.currentTimeMillis()
            val clickNumInDay = SharedPreferencesUtil.getValue(context, "opt_jump_store_num", 0)
            PhoneManagerLog.debug("AppDownLoadScanModule", "isJumpToStoreNumSuitable() click in one day: $clickNumInDay")
            //当天内已经点击了三次
            return !(now - lastDailyClickTime!! <= DateUtils.DAY_IN_MILLIS && clickNumInDay!! >= 3)
        }

        override fun getTypeName(): String? = null

        override fun isEnabled(): Boolean {
            val context = BaseApplication.getAppContext()
            val isChinaRegion = FeatureOption.isChinaRegion()
            // When isChinaRegion is false the item is never enabled. Otherwise updateNumber <= 0
            // also covers -1, the value left by a failed market query.
            return if (!isChinaRegion) false
            else AdHelper.isAdEnabled(context) && isJumpToStoreNumSuitable() && AppMarketHelper.isMarketAvailable(
                context
            ) && AppUpdateScanModule.UpdateItem.updateNumber <= 0
        }

        override fun getPriority(): Int = 22

        override fun isSupported() = false

        override fun createIntent(): Intent? = null

        override fun attachContext(context: Context) {

            // Freezing first stops a refresh right after the click from hiding the item through
            // isJumpToStoreNumSuitable.
            sFrozen = true
            updateJumpStoreCount()
            AppMarketHelper.openMarket(context, "?enterMod=app_download_opt")
            MarketItemStatistics.reportDownloadClick()
        }

        override fun scan(context: Context?) {
            sFrozen = false
        }
    }

    override fun initInfo(info: RetryConfig) {
        info.timeout = 24
        info.priority = 0
        info.enabled = AppMarketHelper.isMarketAvailable(AppContext.context)
    }

    override fun getItemGroup(): Int {
        return 10
    }

    override fun scan(context: Context): List<ItemModel>? {
        val isChinaRegion = FeatureOption.isChinaRegion()
        if (isChinaRegion) {
            // No new object is created; the companion singleton is changed in place.
            val item: JumpStoreItem = JumpStoreItem
            item.setIconRes(R.drawable.ic_app_update)
            item.setTitle(context.getString(R.string.download_app_title))
            item.setDescription2(context.getString(R.string.item_type_app))
            item.setCategory(getItemGroup())
            item.setName(context.getString(R.string.download_app_name))
            item.setRiskLevel(0)
            item.setEnabled(AppMarketHelper.isMarketAvailable(AppContext.context))
            // MarketItemStatistics.reportDownloadShow() runs only when the item would be shown.
            if (item.isEnabled()) {
                MarketItemStatistics.reportDownloadShow()
            }
            val list = ArrayList<ItemModel>()
            list.add(item)
            return list
        }
        return ArrayList()

    }
}
