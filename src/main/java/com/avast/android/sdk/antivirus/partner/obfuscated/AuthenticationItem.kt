/*
 * Defines a tool item that opens the settings app's install-authentication screen. It is enabled
 * only in the China region, and only when isIntentAvailable accepts that intent action for the
 * settings package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class AuthenticationItem : ToolItem() {
    companion object {
        private const val TAG = "AuthenticationItem"
    }

    override fun getItemKey(): String {
        return "safety_tool_item_authentication"
    }

    override fun getTitleRes(): Int {
        return R.string.sec_title_authentication
    }

    override fun getIconRes(): Int {
        return R.drawable.springsettings_ic_safety_center_auth_selector
    }

    /**
     * Both conditions must hold. The combined result is logged under TAG before it is returned.
     */
    override fun isEnabled(): Boolean {
        val enableItem = FeatureOption.isChinaRegion() &&
                isIntentAvailable("oplus.intent.settings.action.INSTALL_AUTHENTICATION", "com.android.settings")
        PhoneManagerLog.debug(TAG, "enable = $enableItem")
        return enableItem
    }

    /**
     * Builds the same action and package that isEnabled checks, so a click targets the screen
     * whose availability was tested.
     */
    override fun onItemClick(context: Context) {
        val intent = Intent("oplus.intent.settings.action.INSTALL_AUTHENTICATION")
        intent.setPackage("com.android.settings")
        startIntent(context, intent)
    }
}
