/*
 * Provides a tool item that is shown only when a fixed package-and-action pair resolves,
 * FeatureOption.isAllExpRegion() is true, and the app context is not restricted. Clicking the item
 * launches the resolved action as a new-task intent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class TheftProtectionItem : ToolItem() {
    override fun getItemKey(): String = "safety_tool_item_theft_protection"
    override fun getTitleRes(): Int = R.string.safety_tool_is_theft_protection_title
    override fun getIconRes(): Int = R.drawable.safety_tool_item_icon_theft_protection

    private var currentAction: ToolAction? = null

    private fun isAllExpRegion(): Boolean {
        return FeatureOption.isAllExpRegion()
    }

    override fun isEnabled(): Boolean {
        // Caches the resolved action for onItemClick, so isEnabled must run before a click; a null
        // result disables the item.
        currentAction = resolveAction(
            ToolAction(
                "com.google.android.gms",
                "com.google.android.gms.personalsafety.settings.AUTO_LOCK_SETTINGS"
            )
        )
        val hasAction = currentAction != null
        val allExpRegion = isAllExpRegion()
        val enable = hasAction && allExpRegion

        PhoneManagerLog.debug(TAG, "[isEnable] enable = $enable, allExpRegion= $allExpRegion")
        return enable && !AppManagerUtils.isRestricted(BaseApplication.appContext)
    }

    override fun onItemClick(context: Context) {
        val action = currentAction
        if (action != null) {
            val intent = Intent(action.actionName)
            intent.setPackage(action.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startIntent(context, intent)
        } else {
            PhoneManagerLog.warn(TAG, "openToolItem with null action")
        }
    }

    companion object {
        private const val TAG = "TheftProtectionItem"
    }
}
