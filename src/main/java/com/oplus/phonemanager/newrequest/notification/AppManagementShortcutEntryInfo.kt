/*
 * Provides the toolbar notification shortcut for app management, which opens either a market page
 * or the system app settings screen. isAvailable picks between the two routes and stores the
 * choice in useMarket. targetComponent and createIntent then read useMarket, so isAvailable has to
 * run before either of them; until it does, useMarket stays true and the market route is used.
 * createIntent starts from the interface's default intent and then adds market data or settings
 * navigation extras.
 */
package com.oplus.phonemanager.newrequest.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagementEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.ApplicationManageEntry
import com.avast.android.sdk.antivirus.partner.obfuscated.BarModuleConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickConfig
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption

internal class AppManagementShortcutEntryInfo : INotificationShortcutEntryInfo {
    private val applicationManagerEntryInfo by lazy {
        AppManagementEntry()
    }

    private val applicationManagerInSettingsEntryInfo by lazy {
        ApplicationManageEntry()
    }

    /**
     * Written only by isAvailable; it is true when the market-based entry reports itself
     * available.
     */
    private var useMarket: Boolean = true
    override var entryConfig: BarModuleConfig? = null

    override val key: String
        get() = "entry_app_management"

    override val targetComponent: ClickConfig
        get() = if (useMarket) {
            ClickConfig("android.intent.action.VIEW", "com.heytap.market")
        } else {
            ClickConfig("android.settings.MANAGE_APPLICATIONS_SETTINGS", "com.android.settings")
        }

    override val titleResId: Int
        get() = R.string.app_manager_name

    override val defaultPriority: Int
        get() = 5

    override fun createIntent(context: Context): Intent {
        val intent = super.createIntent(context)
        if (useMarket) {
            // The base intent may come from a configured click action rather than targetComponent,
            // so market data and extras are attached only when the resolved action is still VIEW.
            if (intent.action == "android.intent.action.VIEW") {
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(applicationManagerEntryInfo.managerUrl + "?goback=2")
                intent.putExtra("app_uninstall_visible", FeatureOption.isChinaRegion())
            }
            // This assignment replaces the NEW_TASK flag set by the base intent. On API 32 (S_V2)
            // and above, NEW_TASK is added back together with EXCLUDE_FROM_RECENTS.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            }
        } else {
            intent.putExtra("navigate_parent_package", context.packageName)
            intent.putExtra("navigate_title_id", R.string.optimization_shortcutcard_title)
            intent.putExtra("from_package", context.packageName)
        }
        return intent
    }

    override fun getDefaultIcon(context: Context): Drawable? {
        return context.getDrawable(R.drawable.ic_phone_manager_toolbar_app_manager)!!
    }

    override fun isAvailable(context: Context): Boolean {
        // The market entry wins when it is available; the short-circuit || checks the settings
        // entry only when the market one is not.
        useMarket = applicationManagerEntryInfo.isAvailable(context)
        return useMarket || applicationManagerInSettingsEntryInfo.isAvailable(context)
    }
}
