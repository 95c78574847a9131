/*
 * A tool item whose isEnabled checks the region and a feature flag, then resolves a ToolAction and
 * keeps it in the action field. onItemClick reads that field to build and start an Intent, so
 * isEnabled must run and succeed before a click does anything.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class PermissionSubstituteItem: ToolItem() {

    companion object {
        const val TAG = "PermissionSubstituteItem"
    }

    /**
     * Written only inside isEnabled; it stays null until that call resolves an action, and a
     * region check that fails leaves it unchanged.
     */
    private var action: ToolAction? = null

    override fun getItemKey(): String {
        return "safety_tool_item_permission_substitute"
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_tool_item_permission_substitute
    }

    override fun getTitleRes(): Int {
        return R.string.common_permission_app
    }

    override fun isEnabled(): Boolean {
        val enable: Boolean
        val featureSupport: Boolean

        val isChinaRegion = FeatureOption.isChinaRegion()
        if (!isChinaRegion) {
            PhoneManagerLog.debug(TAG, "isEnable = false , region not support")
            return false;
        }

        featureSupport = FeatureOption.isPersonalInfoProtectionEnabled();
        if (featureSupport) {
            action = resolveAction(
                ToolAction(
                    "com.oplus.securitypermission", "oplus.intent.action.PRIVACY_PROTECT_SETTINGS"),
                ToolAction(
                    "com.oplus.securitypermission", "oplus.intent.action.PRIVACY_PROTECT_SETTINGS"))
            // Enabled only when resolveAction returned a non-null action.
            enable = action != null
        } else {
            enable = false
        }
        PhoneManagerLog.debug(TAG, "featureSupport = $featureSupport , enable = $enable")
        return enable
    }

    override fun onItemClick(context: Context) {
        // The mutable property is copied to a local so the null check smart-casts.
        val action = action
        if (action == null) {
            PhoneManagerLog.warn(TAG, "openToolItem with null action")
            return
        }
        val intent = Intent(action.actionName)
        // Setting the package limits the intent to that one app.
        intent.setPackage(action.packageName)
        startIntent(context, intent)
    }

}
