/*
 * Keeps the risk-app runtime tips switch, its package white list and the time from which blocked
 * records are counted. The switch is stored in preferences under "risk_app_runtime_tips" and
 * copied into a Settings.System integer. updateAppSwitchConfigList first seeds the switch if it is
 * missing, then sends the package list minus the white list to the app-switch config provider.
 * Most write paths return early unless the cached support check passes. saveBlockRecordTime stores
 * the moment from which getBlockRecordDataCount later sums two block counts.
 */
package com.oplus.phonemanager.common.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentUser
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.AdDefenderFeature
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature

object RiskAppUtil {

    /**
     * The region and pure-mode flags are read once, on first use, and the result is kept for the
     * life of the object.
     */
    private val isSupportRiskAppRuntimeTipsLazy = lazy { FeatureOption.isChinaRegion() && FeatureOption.isSupportPureMode }

    /**
     * 查询风险应用拦截条目总数
     *
     * * 分别查询滥用行为风险与恶意静默广告的拦截数量
     */
    @JvmStatic
    fun getBlockRecordDataCount(): Int {
        // The later of the saved record time and the cutoff wins. When no time was ever saved, the
        // default -1 loses, so the cutoff is used. A time saved three days ago is used as it
        // stands.
        val startTime = getBlockRecordTime().coerceAtLeast(System.currentTimeMillis() - 1296000000L) // 每次读取滥用应用拦截数量时，起始时间不得超过显示时间（15天）
        val context = BaseApplication.getAppContext()

        val abuseRiskBlockCount = GrayProductFeature.getBlockRecordCount(context, startTime)
        val adBlockCount = AdDefenderFeature.getBlockedRecordCount(context, startTime)
        PhoneManagerLog.debug("RiskAppUtil", "getBlockRecordDataCount:startTime:$startTime blockCount:$abuseRiskBlockCount adInterceptCount:$adBlockCount")
        return abuseRiskBlockCount + adBlockCount
    }

    @JvmStatic
    fun isRiskAppRuntimeTipsOn(context: Context?, checkStatement: Boolean = true): Boolean {
        if (context == null) return false
        // With checkStatement false the statement state is ignored, so only the stored preference
        // decides.
        if (checkStatement && isRiskAppTipsSuppressed(context)) {
            return false
        }
        // A key that was never written reads as true, so the switch counts as on by default.
        return SharedPreferencesUtil.getValue(context, "risk_app_runtime_tips", true) as Boolean
    }

    @JvmStatic
    fun getRiskAppRuntimeWhiteList(context: Context): Set<String> {
        // An absent key gives an empty set. A set returned by SharedPreferences must not be
        // changed in place.
        return context.getSharedPreferences("sp_risk_app", Context.MODE_PRIVATE)
                .getStringSet("risk_app_runtime_white_list", emptySet()) ?: emptySet()
    }

    @JvmStatic
    private fun getBlockRecordTime(): Long {
        // -1 marks that saveBlockRecordTime has never run.
        return SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), "risk_behavior_intercept_record_time", -1L as Any) as Long
    }

    @JvmStatic
    private fun initRiskAppRuntimeTips(context: Context) {
        if (!isSupportRiskAppRuntimeTips()) return
        // Seeding happens only while the key is absent, so a user who turned the switch off is
        // never switched back on here.
        if (!SharedPreferencesUtil.contains(context, "risk_app_runtime_tips")) {
            // 首次初始化且未被抑制时，默认开启开关
            if (!isRiskAppTipsSuppressed(context)) {
                setRiskAppRuntimeTipsStatus(context, true)
            }
        }
    }

    private fun isSupportRiskAppRuntimeTips(): Boolean {
        return isSupportRiskAppRuntimeTipsLazy.value
    }

    @JvmStatic
    fun isRiskAppRuntimeEnabled(context: Context): Boolean {
        // Both conditions are needed: the feature must be supported and the current user must be
        // the owner.
        return isSupportRiskAppRuntimeTips() && CurrentUser.isOwner(context)
    }

    @JvmStatic
    fun isRiskAppTipsSuppressed(context: Context): Boolean {
        // In the China region the tips are also held back while the statement dialog is still due.
        // Elsewhere, only an unconfirmed statement suppresses them.
        if(FeatureOption.isChinaRegion()){
            return StatementHelper.isStatementUnconfirmed(context) || StatementHelper.shouldShowStatementDialog(context)
        }
        return StatementHelper.isStatementUnconfirmed(context)
    }

    @JvmStatic
    fun setRiskAppRuntimeTipsStatus(context: Context?, switchOn: Boolean) {
        PhoneManagerLog.debug("RiskAppUtil", "setRiskAppRuntimeTipsStatus:$switchOn")
        // A null context only logs; nothing is stored and the system setting is left as it was.
        context?.let {
            SharedPreferencesUtil.put(it.applicationContext, "risk_app_runtime_tips", switchOn)
            // The system setting mirrors the switch as 1 for on and 0 for off.
            setAppSwitchSetting(it, switchOn)
        }
    }

    @JvmStatic
    private fun setAppSwitchSetting(context: Context, switchOn: Boolean) {
        Settings.System.putInt(context.applicationContext.contentResolver, "com.oplus.phonemanager.settings.exsystemservice.appswitch", if (switchOn) 1 else 0)
    }

    /**
     * 同步应用开关配置
     */
    @JvmStatic
    fun updateAppSwitchConfigList(context: Context, pkgList: List<String>) {
        if (!isSupportRiskAppRuntimeTips()) return
        // Seeding runs before the sync, so the first sync also creates the default switch value.
        initRiskAppRuntimeTips(context)
        val getWhiteList = getRiskAppRuntimeWhiteList(context)
        val filteredList = pkgList.filter {
            !getWhiteList.contains(it)
        }
        if (PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.debug("RiskAppUtil", "updateAppSwitchConfigList:${filteredList.size} ${pkgList.size}")
        }
        // If the provider cannot be reached, the client is null and the call is skipped without
        // error. `use` closes the client afterwards.
        context.applicationContext.contentResolver.acquireUnstableContentProviderClient(Uri.parse("content://com.oplus.appswitch.configprovider"))?.use {
            val bundle = Bundle().apply {
                this.putStringArrayList("packageList", ArrayList(filteredList))
            }
            it.call("method_update_appswitch_config", null, bundle)
        }
    }

    /**
     * 更新风险应用白名单
     */
    @JvmStatic
    fun updateRiskAppRuntimeWhiteList(context: Context, pkg: String, isAddOperate: Boolean) {
        if (!isSupportRiskAppRuntimeTips()) return
        val spSet = context.getSharedPreferences("sp_risk_app", Context.MODE_PRIVATE)
        val getWhiteList = spSet.getStringSet("risk_app_runtime_white_list", emptySet<String>())?: emptySet()
        // Plus and minus build a new set. Adding a package already present, or removing one that
        // is absent, leaves the contents unchanged.
        val updateWhiteList = if (isAddOperate) {
            getWhiteList + pkg
        } else {
            getWhiteList - pkg
        }
        PhoneManagerLog.debug("RiskAppUtil", "updateRiskAppRuntimeWhiteList:$updateWhiteList")
        spSet.edit().putStringSet("risk_app_runtime_white_list", updateWhiteList).apply()
    }

    @JvmStatic
    fun saveBlockRecordTime() {
        // The current wall-clock millis becomes the new start for later block counts.
        SharedPreferencesUtil.put(
            BaseApplication.getAppContext(),
            "risk_behavior_intercept_record_time",
            System.currentTimeMillis()
        )
    }
}
