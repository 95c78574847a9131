/*
 * Describes the virus scan shortcut in the notification toolbar under the key entry_virus, with
 * default priority 4, a title and icon resource, and a target built from a fixed action and
 * package. Apart from those constants and entryConfig, every member forwards to the
 * INotificationShortcutEntryInfo default. So availability, dismissal, priority, summary, intent,
 * icon and bar config handling all follow the interface's rules.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceState
import com.avast.android.sdk.antivirus.partner.obfuscated.BarConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.oplus.phonemanager.R

class VirusEntry : INotificationShortcutEntryInfo {
    /**
     * Backing field for entryConfig. It starts null and holds only what the setter last assigned.
     */
    private var entryCallback: BarModuleConfig? = null

    override val key: String get() {
        return "entry_virus"
    }

    override val titleResId: Int get() {
        return R.string.notification_shortcuts_doctor
    }

    override fun getDefaultIcon(context: Context): Drawable {
        // The !! throws a NullPointerException if the drawable lookup returns null.
        return context.getDrawable(R.drawable.notification_shortcuts_icon_virus)!!
    }

    override val defaultPriority: Int get() {
        return 4
    }

    override val targetComponent: ClickConfig get() {
        return ClickConfig(
            "oplus.intent.action.VIRUS_SCAN_MAIN",
            "com.oplus.phonemanager"
        )
    }

    override fun isAvailable(context: Context): Boolean {
        return super.isAvailable(context)
    }

    override val isDismissible: Boolean
        get() = super.isDismissible

    override val priority: Int get() {
        return super.priority
    }

    override fun createIntent(context: Context): Intent {
        return super.createIntent(context)
    }

    override fun getIcon(context: Context): Drawable? {
        return super.getIcon(context)
    }

    override fun applyBarConfig(config: BarConfig?) {
        super.applyBarConfig(config)
    }

    override fun getSummary(context: Context): PreferenceState? {
        return super.getSummary(context)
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
}
