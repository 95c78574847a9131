/*
 * Defines the contract that each toolbar notification shortcut entry implements, with defaults for
 * config lookup, icon, availability and intent building. applyBarConfig stores the module that
 * matches key from a BarConfig. config, priority, getIcon, isAvailable and createIntent all read
 * that stored value and fall back to the entry's own defaults when it is null.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.BarConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.oplus.phonemanager.common.notification.loadNotificationResource

interface INotificationShortcutEntryInfo {

    val key: String

    val titleResId: Int

    val defaultPriority: Int

    var entryConfig: BarModuleConfig?

    val isDismissible: Boolean
        get() = false

    /**
     * Defaults to entryConfig; an implementation may override it to supply another source.
     */
    val config: BarModuleConfig?
        get() = entryConfig

    /**
     * The configured priority wins. For example, with no config, an entry whose defaultPriority is
     * 5 reports 5.
     */
    val priority: Int
        get() = config?.priority ?: defaultPriority

    /** Whether the notification asks the entry for a figure; one without answers a null summary. */
    fun isDataSupported(): Boolean = true

    fun getSummary(context: Context): PreferenceState? {
        return null
    }

    fun getIcon(context: Context): Drawable? {
        return loadNotificationResource(context, config?.icon) ?: getDefaultIcon(context)
    }

    fun getDefaultIcon(context: Context): Drawable?

    fun isAvailable(context: Context): Boolean {
        // Only an explicit isShow of false hides the entry; a null config or a null isShow counts
        // as shown.
        return config?.isShow != false
    }

    fun applyBarConfig(barConfig: BarConfig?) {
        // A null BarConfig, or a key absent from barModules, clears any earlier config.
        entryConfig = barConfig?.barModules?.get(key)
        PhoneManagerLog.debugLazy("INotificationShortcutEntryInfo") { describeEntry() }
    }

    fun createIntent(context: Context): Intent {
        // Takes the first configured click action whose activity resolves. If that action has an
        // empty package or action, targetComponent is used instead of trying later entries.
        val resolveClick = config?.clickAction?.firstOrNull {
            AppControlIntents.isActivityAvailable(context, it.action, it.packageName)
        }?.takeIf {
            it.packageName.isNotEmpty() && it.action.isNotEmpty()
        } ?: targetComponent

        return Intent(resolveClick.action).apply {
            setPackage(resolveClick.packageName)
            // Targets in this app's own package also get CLEAR_TOP; all others get only NEW_TASK.
            if (resolveClick.packageName == "com.oplus.phonemanager") {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            putExtra("enter_from", "toolbar_notification")
        }
    }

    val targetComponent: ClickConfig
}

private fun INotificationShortcutEntryInfo.describeEntry(): String {
    return "initEntryInfo type=$key config=$entryConfig"
}
