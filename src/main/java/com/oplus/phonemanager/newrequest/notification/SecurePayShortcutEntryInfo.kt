/*
 * Provides the secure payment shortcut for the toolbar notification. It is shown only when the
 * secure payment package is installed and enabled, and not when the user is the owner on a device
 * that declares the multi-user system feature. createIntent builds on the interface's default
 * intent and adds navigation, entrance and entry-source extras for the target screen.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.PageTracker
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.oplus.phonemanager.R

internal class SecurePayShortcutEntryInfo : INotificationShortcutEntryInfo {
    override var entryConfig: BarModuleConfig? = null

    override val key: String
        get() = "entry_secure_pay"

    override val targetComponent: ClickConfig
        get() = ClickConfig("oplus.intent.action.SECURE_PAY", "com.oplus.securepay")

    override val titleResId: Int
        get() = R.string.toolbar_module_secure_pay

    override val defaultPriority: Int
        get() = 6

    override fun getDefaultIcon(context: Context): Drawable? {
        return context.getDrawable(R.drawable.ic_phone_manager_toolbar_securepay)!!
    }

    override fun isAvailable(context: Context): Boolean {
        // The entry is hidden only when FeatureChecker.isOwner() is true and the feature is
        // present; either condition alone keeps it available.
        return PackageUtils.isPackageInstalled(context, "com.oplus.securepay") &&
            PackageUtils.isPackageEnabled(context, "com.oplus.securepay") &&
            !(FeatureChecker.isOwner() && context.hasMultiUserFeature())
    }

    override fun createIntent(context: Context): Intent {
        return super.createIntent(context).apply {
            putExtra("navigate_parent_package", context.packageName)
            putExtra("navigate_title_id", R.string.optimization_shortcutcard_title)
            // The entry source is read from PageTracker at the moment the intent is built.
            putExtra("entry_source", PageTracker.getEntrySource())
            putExtra("entrance", 1)
            putExtra("adapt_back_icon", true)
            // This assignment replaces the NEW_TASK flag from the base intent. NEW_TASK is added
            // back only on API 32 (S_V2) and above, so lower levels get CLEAR_TOP alone.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }

    private fun Context.hasMultiUserFeature(): Boolean {
        return packageManager.hasSystemFeature("oppo.enterprise.function.multiuser")
    }
}
