package com.oplus.phonemanager.examination.scanmodule

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.nj3
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger9
import com.avast.android.sdk.antivirus.partner.obfuscated.z25
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule

/**
 * 自动更新病毒库项目
 *[com.oplus.phonemanager.common.scanprotocol.module.ScanModule]
 */

class AutoUpdateVirusDataScanModule : ScanModule() {

    private fun applyScanResult(context: Context, scanResult: VirusDataItem, refresh: Boolean) {
        // j() is read before z() changes it, so a refresh can compare the values from before and
        // after.
        val lastScore = scanResult.j()
        scanResult.v(R.drawable.ic_optimize_virus_update)
        scanResult.F(context.getString(R.string.virus_update_desc))
        scanResult.I(context.getString(R.string.optimize_virus_title))
        scanResult.u(getItemGroup())
        if(needOptimize(context)){
            scanResult.w(true)
            scanResult.A(context.getString(R.string.optimize_virus_enable_title));
            scanResult.x(context.getString(R.string.optimize_virus_enable_desc))
            scanResult.z(-5)
        } else {
            scanResult.w(false)
            scanResult.A(context.getString(R.string.optimize_virus_disable_title));
            scanResult.x(context.getString(R.string.optimize_virus_disable_title))
            scanResult.z(5)
        }
        // The delta is set only on refresh from p, never on the first scan. Equal gives 0, a drop
        // gives -5, and a rise gives 5. If j() follows z(), going from -5 to 5 gives +5.
        if (refresh) {
            var scoreDelta = 0
            Logger9.debug("AutoUpdateVirusDataScanModule", "needOptimize lastScore=" + lastScore + ", score=" + scanResult.j())
            if (lastScore == scanResult.j()) {
                scoreDelta = 0
            } else if (lastScore > scanResult.j()) {
                scoreDelta = -5
            } else {
                scoreDelta = 5
            }
            scanResult.s(scoreDelta)
        }
    }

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
    override fun scan(context: Context): List<z25> {
        val list = ArrayList<z25>();
        val scanResult: VirusDataItem = VirusDataItem()
        applyScanResult(context, scanResult, false);
        list.add(scanResult)
        return list;
    }

    /**
     * This is an inner class so that p can reuse the module's applyScanResult and needOptimize.
     */
    private inner class VirusDataItem : nj3() {
        override fun C(): String {
            return "virus_data_update_WLAN"
        }

        override fun K(): Intent? {
            return null
        }


        /**
         * A null context does nothing. A failed start is logged and swallowed.
         */
        override fun J(context: Context?) {
            try {
                if (context != null) {
                    val intent = Intent("oplus.intent.action.MAIN_SETTINGS")
                    intent.`package` = context.packageName
                    context.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                Logger9.error("AutoUpdateVirusDataScanModule", e.toString())
            }
        }

        override fun i(): Int {
            return 17
        }

        override fun p(context: Context) {
            applyScanResult(context, this, true);
        }


    }

    companion object AutoUpdateCompanion

    override fun needOptimize(context: Context?): Boolean {
        val item = AutoUpdateConfigs.getVirusDataMode(context);
        // True only when AutoUpdateConfigs.getVirusDataMode matches closeIndex, which is 1 on tablets and 2 otherwise.
        val closeIndex = if(FeatureOption.isTablet()) 1 else 2
        Logger9.debug("AutoUpdateVirusDataScanModule", "needOptimize value=$item, closeIndex=$closeIndex");
        return item == closeIndex
    }

}
