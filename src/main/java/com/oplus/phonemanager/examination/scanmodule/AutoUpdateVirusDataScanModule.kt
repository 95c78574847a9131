/*
 * Checks whether the automatic virus-data update setting is in the mode that needOptimize flags,
 * and offers an item that opens the app's main settings. scan builds a new VirusDataItem and fills
 * it through applyScanResult without scoring. The item's own scan calls applyScanResult again with
 * refresh set, which compares the new risk level with the previous one and records a score delta.
 * VirusDataItem is an inner class, so each item calls back into its module for needOptimize and
 * getItemGroup.
 */
package com.oplus.phonemanager.examination.scanmodule

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.IntentBasedTask
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * 自动更新病毒库项目
 *[com.oplus.phonemanager.common.scanprotocol.module.ScanModule]
 */

class AutoUpdateVirusDataScanModule : ScanModule() {

    /**
     * The risk level is -5 when optimization is needed and 5 otherwise, so a change can only go
     * between those two values.
     */
    private fun applyScanResult(context: Context, scanResult: VirusDataItem, refresh: Boolean) {
        // Read before the branch below overwrites it, so it holds the level from the previous
        // fill; for a new item it is whatever the base class starts with.
        val lastScore = scanResult.getRiskLevel()
        scanResult.setIconRes(R.drawable.ic_optimize_virus_update)
        scanResult.setDescription2(context.getString(R.string.virus_update_desc))
        scanResult.setName(context.getString(R.string.optimize_virus_title))
        scanResult.setCategory(getItemGroup())
        if(needOptimize(context)){
            scanResult.setEnabled(true)
            scanResult.setTitle(context.getString(R.string.optimize_virus_enable_title));
            scanResult.setDescription(context.getString(R.string.optimize_virus_enable_desc))
            scanResult.setRiskLevel(-5)
        } else {
            scanResult.setEnabled(false)
            scanResult.setTitle(context.getString(R.string.optimize_virus_disable_title));
            scanResult.setDescription(context.getString(R.string.optimize_virus_disable_title))
            scanResult.setRiskLevel(5)
        }
        if (refresh) {
            var scoreDelta = 0
            PhoneManagerLog.debug("AutoUpdateVirusDataScanModule", "needOptimize lastScore=" + lastScore + ", score=" + scanResult.getRiskLevel())
            // Example: a previous 5 and a new -5 give a delta of -5, a change from -5 to 5 gives
            // +5, and no change gives 0. The delta is a fixed step of 5, not the full difference
            // of 10.
            if (lastScore == scanResult.getRiskLevel()) {
                scoreDelta = 0
            } else if (lastScore > scanResult.getRiskLevel()) {
                scoreDelta = -5
            } else {
                scoreDelta = 5
            }
            scanResult.setAddScore(scoreDelta)
        }
    }

    /**
     * With a null config both checks fail and nothing is set.
     */
    override fun initInfo(info: RetryConfig?) {
        if (info != null) {
            info.timeout = 9
        }
        if (info != null) {
            info.priority = 2131886811
        }
    }

    override fun getItemGroup(): Int {
        return 9
    }

    /**
     * 获取扫描结果
     */
    override fun scan(context: Context): List<ItemModel> {
        val list = ArrayList<ItemModel>();
        val scanResult: VirusDataItem = VirusDataItem()
        applyScanResult(context, scanResult, false);
        list.add(scanResult)
        return list;
    }

    private inner class VirusDataItem : IntentBasedTask() {
        override fun getTypeName(): String {
            return "virus_data_update_WLAN"
        }

        override fun createIntent(): Intent? {
            return null
        }


        /**
         * The intent targets the app's own package, so only its MAIN_SETTINGS activity can match.
         * A failed start is logged and not rethrown.
         */
        override fun attachContext(context: Context?) {
            try {
                if (context != null) {
                    val intent = Intent("oplus.intent.action.MAIN_SETTINGS")
                    intent.`package` = context.packageName
                    context.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                PhoneManagerLog.error("AutoUpdateVirusDataScanModule", e.toString())
            }
        }

        override fun getPriority(): Int {
            return 17
        }

        /**
         * Refresh path: with refresh set to true, the score delta against the previous fill is
         * recorded.
         */
        override fun scan(context: Context) {
            applyScanResult(context, this, true);
        }


    }

    companion object AutoUpdateCompanion

    override fun needOptimize(context: Context?): Boolean {
        val item = AutoUpdateConfigs.getVirusDataMode(context);
        // True only when AutoUpdateConfigs.getVirusDataMode matches closeIndex, which is 1 on tablets and 2 otherwise.
        val closeIndex = if(FeatureOption.isTablet()) 1 else 2
        PhoneManagerLog.debug("AutoUpdateVirusDataScanModule", "needOptimize value=$item, closeIndex=$closeIndex");
        return item == closeIndex
    }

}
