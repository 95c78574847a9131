/*
 * Tool item that opens the system screen for managing unknown app install sources, restricted to
 * the settings package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.provider.Settings

class OutAppAuthItem : ToolItem() {
    companion object {
    }
    override fun onItemClick(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            setPackage("com.android.settings")
        }
        startIntent(context, intent)
    }
    override fun getItemKey(): String {
        return "safety_tool_item_out_app_auth"
    }
    override fun getIconRes(): Int {
        return R.drawable.out_app_auth_icon
    }
    override fun getTitleRes(): Int {
        return R.string.out_app_auth
    }
    /**
     * Checks the same action and package that onItemClick launches, so the item is enabled only
     * when that target resolves. The result is logged.
     */
    override fun isEnabled(): Boolean {
        val isActionEnabled = isIntentAvailable(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "com.android.settings")
        PhoneManagerLog.info("OutAppAuthItem", "enable = $isActionEnabled")
        return isActionEnabled
    }
}
