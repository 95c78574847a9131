/*
 * Defines a safety tool entry that opens the children-mode settings screen. isEnabled hides it
 * while the children_mode_on global setting is 1. Otherwise it shows the entry only for an owner
 * on a non-tablet device, and only when the settings intent is available. onItemClick sends that
 * same action to that same package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class ChildrenSpaceItem : ToolItem() {

    override fun getItemKey(): String {
        return "safety_tool_item_children_space"
    }

    override fun getIconRes(): Int = R.mipmap.ic_tools_children_space
    override fun getTitleRes(): Int = R.string.mainui_safety_tool_item_children_space

    override fun isEnabled(): Boolean {
        // A missing setting reads as the default 0, so children mode counts as off and the owner
        // and tablet checks still run.
        if (Settings.Global.getInt(
                BaseApplication.appContext.contentResolver,
                "children_mode_on",
                0
            ) == 1
        ) {
            return false
        }
        // The availability result is logged and then returned unchanged through also.
        return if (FeatureChecker.isOwner() && !FeatureOption.isTablet()) {
            isIntentAvailable(
                "oplus.intent.action.CHILDREN_MODE_SETTINGS",
                "com.coloros.childrenspace"
            ).also {
                PhoneManagerLog.debug("ChildrenSpaceItem", "enable = $it")
            }
        } else {
            PhoneManagerLog.debug("ChildrenSpaceItem", "enable = false , isOwner = false")
            false
        }
    }

    override fun onItemClick(context: Context) {
        // The action and package must match the ones checked in isEnabled, or the entry could show
        // with no screen to open.
        val intent = Intent("oplus.intent.action.CHILDREN_MODE_SETTINGS")
            .setPackage("com.coloros.childrenspace")
        startIntent(context, intent)
    }

    companion object
}
