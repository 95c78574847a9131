/*
 * Decides on each run whether to ask for a one-key boost push, based on the time of the last
 * optimisation stored in MMKV. The scan framework reads the config, group, priority and click
 * target from the overrides. It calls getScanOutcome for a fresh result and scanBundle to rebuild
 * the notice from the extras saved with that result.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.avast.android.sdk.antivirus.partner.obfuscated.BundleScanResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanOutcome
import com.avast.android.sdk.antivirus.partner.obfuscated.SingleNotificationConfig
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.utils.AutoClearUtils
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.tencent.mmkv.MMKV

/**
 * The morning call's one-key boost reminder ("device_boost", a clear reminder like the trash
 * reminder): it asks for a push when the main page's one-key optimisation has not run for a day,
 * and its notice opens the boost page.
 */
class OneKeyBoostModule : AutoScanModule {

    /**
     * Holds the config set by the framework; getConfig returns whatever setConfig stored, and null
     * until then.
     */
    private var resultCallback: SingleNotificationConfig? = null

    override fun getConfig(): SingleNotificationConfig? {
        return resultCallback
    }

    override fun setConfig(value: SingleNotificationConfig?) {
        resultCallback = value
    }

    override fun isEnabled(): Boolean {
        // Requires isAllExpRegion on top of the parent's own check; getScanOutcome then also
        // checks isExpRegion and that the device is not a tablet.
        return FeatureOption.isAllExpRegion() && super.isEnabled()
    }

    override fun getCategory(): String {
        return "recall"
    }

    override fun getDefaultGroupName(): String {
        return "device_boost"
    }

    override fun getDefaultPriority(): Int {
        return 2
    }

    override fun getDefaultClickConfig(context: Context): ClickConfig {
        return ClickConfig("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY", "com.oplus.phonemanager")
    }

    override fun getScanOutcome(context: Context): ScanOutcome {
        // Written by the main page's one-key optimisation; 0 when it never ran.
        val lastBoostTime = MMKV.defaultMMKV().getLong("last_one_key_opt_time", 0L)
        val needPush = FeatureOption.isExpRegion() && !FeatureOption.isTablet() &&
            AutoClearUtils.checkIfClearDay(lastBoostTime, 1)
        PhoneManagerLog.debug(TAG, "backgroundScan needPush = $needPush")
        // The red-point result is saved under the group name whether needPush is true or false.
        RedPointManager.saveSystemOptNotificationIdResult(getDefaultGroupName(), needPush)
        val title = context.getString(R.string.notification_no_boost_today)
        val summary = context.getString(R.string.notification_boost_to_smooth_system)
        // Title and summary are filled even when no push is needed. The extras carry them under
        // "title" and "summary", the keys scanBundle reads back.
        return ScanOutcome().apply {
            setNeedNotify(needPush)
            setTitle(title)
            setSummary(summary)
            setButtonText(context.getString(com.oplus.phonemanager.common.R.string.notification_button_boost))
            setNotificationType(getDefaultGroupName())
            setExtras(Bundle().also {
                it.putString("title", title)
                it.putString("summary", summary)
            })
        }
    }

    override fun scanBundle(context: Context, bundle: Bundle): BundleScanResult {
        return BundleScanResult(bundle).apply {
            // A bundle missing either key gives a null text.
            setTitle(bundle.getString("title"))
            setSummary(bundle.getString("summary"))
        }
    }

    companion object {
        private const val TAG = "OneKeyBoostModule"
    }
}
