/*
 * Describes the boost shortcut in the notification toolbar under the key entry_boost, with a title
 * and icon resource, default priority 2 and a target built from a fixed action and package.
 * Several members simply forward to the INotificationShortcutEntryInfo defaults. Availability adds
 * an activity lookup and a legacy-device exclusion on top of the default check. The summary shows
 * RAM usage as a percentage only once it reaches a configurable threshold. entryConfig only stores
 * the BarModuleConfig assigned to it.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.avast.android.sdk.antivirus.partner.obfuscated.ShortcutPrefs
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BarConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager

class BoostEntry : INotificationShortcutEntryInfo {
    /**
     * Backing field for entryConfig. It starts null, and only the entryConfig accessors read or
     * write it.
     */
    private var entryCallback: BarModuleConfig? = null

    override val key: String get() = "entry_boost"

    override val titleResId: Int get() = com.oplus.phonemanager.R.string.notification_shortcuts_boost

    /**
     * The !! throws a NullPointerException if the drawable lookup returns null, so the resource
     * must exist.
     */
    override fun getDefaultIcon(context: Context): Drawable =
        context.getDrawable(com.oplus.phonemanager.R.drawable.notification_shortcuts_icon_boost)!!

    override val defaultPriority: Int get() = 2

    override val targetComponent: ClickConfig get() = ClickConfig(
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
            // The checks run in order: the activity lookup, then the interface default, then the
            // legacy flag. A device with the legacy flag set never shows the boost entry, even
            // when the activity exists.
            if (result && super.isAvailable(context) && !FeatureOption.isLegacyDeviceFlag()) {
                return true
            }
        }
        return false
    }

    override val priority: Int get() = super.priority

    override fun createIntent(context: Context): Intent = super.createIntent(context)

    override fun getIcon(context: Context): Drawable? = super.getIcon(context)

    override fun applyBarConfig(config: BarConfig?) = super.applyBarConfig(config)

    override fun getSummary(context: Context): PreferenceState {
        // The usage value is scaled by 100 and truncated toward zero, so a reading of 0.876
        // becomes 87. The clamp on the next line keeps any out-of-range reading inside 0..100.
        var percent: Int = SystemAccelerationShortcutManager.getRamUsagePercent(context).times(100).toInt()
        percent = percent.coerceIn(0, 100)
        val summary = PreferenceState()
        // Only show the usage value once it reaches the configured threshold
        if (percent >= (ShortcutPrefs.getConfigValue(this, "percent", 50) as Number).toInt()) {
            summary.setVisible(true)
            summary.index = 1
            summary.name = NumberFormatUtils.formatInt(percent)
            summary.label = "%"
        } else {
            summary.setVisible(false)
        }
        return summary
    }

    override var entryConfig: BarModuleConfig?
        get() {
        return entryCallback
    }

        set(value) {
        entryCallback = value
    }

    override val config: BarModuleConfig?
        get() = super.config
    /**
     * Always true, so the boost entry can be dismissed whatever the interface default is.
     */
    override val isDismissible: Boolean
        get() = true
}
