/*
 * A tool-list entry that opens the app-recovery list screen. isEnabled resolves the target action,
 * but only in the China region, and stores it in a field. onItemClick then builds an intent from
 * that stored action, so a click does nothing but log a warning until isEnabled has resolved one.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.feature.FeatureOption

class SystemAppFindItem : ToolItem() {

    private var action: ToolItem.ToolAction? = null

    companion object {
        private const val TAG = "SystemAppFindItem"
    }

    override fun getItemKey(): String {
        return "safety_tool_item_system_app_find"
    }

    override fun getIconRes(): Int {
        return R.drawable.icon_item_app_find
    }

    override fun getTitleRes(): Int {
        return R.string.system_application_find
    }

    override fun isEnabled(): Boolean {
        var enable = false

        if (FeatureOption.isChinaRegion()) {
            // The result, which may be null, replaces any earlier action; outside China the field
            // keeps whatever it held before.
            action = resolveAction(
                ToolItem.ToolAction("com.oplus.apprecover", "com.oplus.apprecover.APPRECOVER_DISPLAY_LIST"),
                ToolItem.ToolAction("com.oplus.apprecover", "com.oplus.apprecover.APPRECOVER_DISPLAY_LIST")
            )
            enable = action != null
        }

        PhoneManagerLog.debug(TAG, "enable = $enable")
        return enable
    }

    override fun onItemClick(context: Context) {
        if (action == null) {
            PhoneManagerLog.warn(TAG, "openToolItem with null action")
            return
        }

        Intent(action!!.actionName).apply {
            setPackage(this@SystemAppFindItem.action!!.packageName)
            // Tells the target which package opened it; NEW_TASK lets the start work from a
            // non-activity context.
            putExtra("fromPkg", context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startIntent(context, this)
        }
    }

}
