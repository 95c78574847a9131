package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.mb5
import com.avast.android.sdk.antivirus.partner.obfuscated.po2
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.xr
import com.avast.android.sdk.antivirus.partner.obfuscated.zr
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.idleoptimize.utils.getRamUsagePercent

class BoostEntry : NotificationShortcutEntryInfo {
    /**
     * Stays null until setEntryConfig is called, and getEntryConfig returns whatever was last set.
     */
    private var entryCallback: zr? = null

    override fun getKey(): String = "entry_boost"

    override fun getTitleResId(): Int = com.oplus.phonemanager.R.string.notification_shortcuts_boost

    override fun getDefaultIcon(context: Context): Drawable =
        context.getDrawable(com.oplus.phonemanager.R.drawable.notification_shortcuts_icon_boost)!!

    override fun getDefaultPriority(): Int = 2

    override fun getTargetComponent(): ClickConfig = ClickConfig(
        "oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY",
        "com.oplus.phonemanager"
    )

    override fun isAvailable(context: Context): Boolean {
        val intent: Intent = createIntent(context)
        val action: String? = intent.getAction()
        // An empty or null action returns false without calling AppControlIntents.isActivityAvailable. All three later checks must
        // also pass.
        if (action != null && !action.isEmpty()) {
            val result: Boolean = AppControlIntents.isActivityAvailable(
                context, intent.getAction() ?: "", intent.getPackage()
            )
            if (result && super.isAvailable(context) && !FeatureOption.isLegacyDeviceFlag()) {
                return true
            }
        }
        return false
    }

    override fun getPriority(): Int = super.getPriority()

    override fun createIntent(context: Context): Intent = super.createIntent(context)

    override fun getIcon(context: Context): Drawable = super.getIcon(context)

    override fun applyBarConfig(config: xr) = super.applyBarConfig(config)

    override fun getSummary(context: Context): mb5 {
        // getRamUsagePercent is scaled by 100 and truncated toward zero, so 0.734 becomes 73. The
        // next line clamps to 0..100, so a reading outside that range never shows a negative or
        // above-100 value.
        var percent: Int = getRamUsagePercent(context).times(100).toInt()
        percent = percent.coerceIn(0, 100)
        val summary = mb5()
        // Only show the usage value once it reaches the configured threshold
        if (percent >= (po2.a(this, "percent", 50) as Number).toInt()) {
            summary.d(true)
            summary.e(1)
            summary.g(NumberFormatUtils.formatInt(percent))
            summary.f("%")
        } else {
            summary.d(false)
        }
        return summary
    }

    override fun getEntryConfig(): zr? {
        return entryCallback
    }

    override fun setEntryConfig(value: zr?) {
        entryCallback = value
    }

    override val config: zr
        get() = super.config
    /**
     * Always dismissible, whereas VirusEntry defers to the interface default.
     */
    override val isDismissible: Boolean
        get() = true
}
