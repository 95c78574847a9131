package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.mb5
import com.avast.android.sdk.antivirus.partner.obfuscated.xr
import com.avast.android.sdk.antivirus.partner.obfuscated.zr
import com.oplus.phonemanager.R

/**
 * Availability, summary, dismissibility, intent and icon all come from the
 * NotificationShortcutEntryInfo defaults. Only the key, title, default icon, default priority and
 * target differ.
 */
class VirusEntry : NotificationShortcutEntryInfo {
    /**
     * Stays null until setEntryConfig is called, and getEntryConfig returns the last value set.
     */
    private var entryCallback: zr? = null

    override fun getKey(): String {
        return "entry_virus"
    }

    override fun getTitleResId(): Int {
        return R.string.notification_shortcuts_doctor
    }

    override fun getDefaultIcon(context: Context): Drawable {
        return context.getDrawable(R.drawable.notification_shortcuts_icon_virus)!!
    }

    override fun getDefaultPriority(): Int {
        return 4
    }

    override fun getTargetComponent(): ClickConfig {
        return ClickConfig(
            "oplus.intent.action.VIRUS_SCAN_MAIN",
            "com.oplus.phonemanager"
        )
    }

    /**
     * There is no extra availability check here, unlike BoostEntry's action and legacy-device
     * checks.
     */
    override fun isAvailable(context: Context): Boolean {
        return super.isAvailable(context)
    }

    override val isDismissible: Boolean
        get() = super.isDismissible

    override fun getPriority(): Int {
        return super.getPriority()
    }

    override fun createIntent(context: Context): Intent {
        return super.createIntent(context)
    }

    override fun getIcon(context: Context): Drawable {
        return super.getIcon(context)
    }

    override fun applyBarConfig(config: xr) {
        super.applyBarConfig(config)
    }

    override fun getSummary(context: Context): mb5 {
        return super.getSummary(context)
    }

    override fun getEntryConfig(): zr? {
        return entryCallback
    }

    override fun setEntryConfig(value: zr?) {
        entryCallback = value
    }

    override val config: zr
        get() = super.config
}
