/*
 * Safety tool item that opens the system optimization activity, enabled only when the legacy
 * device flag is not set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class SystemOptItem : ToolItem() {
    companion object {
        const val COMPONENT_NAME = "com.oplus.phonemanager.opt.SystemOptActivity"
        const val ACTION_NAME = "com.oplus.phonemanager"
    }

    override fun getItemKey(): String {
        return "safety_tool_item_system_opt"
    }

    override fun isEnabled(): Boolean {
        return !FeatureOption.isLegacyDeviceFlag()
    }

    override fun getIconRes(): Int {
        return R.drawable.native_ic_system_opt
    }

    override fun getTitleRes(): Int {
        return R.string.system_opt_in_safe_tool
    }

    override fun onItemClick(context: Context) {
        // ACTION_NAME serves both as the intent action and as the target package, with
        // COMPONENT_NAME as the class, so the intent is explicit.
        val intent = Intent(ACTION_NAME)
        intent.setComponent(ComponentName(ACTION_NAME, COMPONENT_NAME))
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP reuses an existing
        // instance by clearing the activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }
}
