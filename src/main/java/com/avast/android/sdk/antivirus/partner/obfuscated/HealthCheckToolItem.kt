/*
 * Safety tool entry that is enabled only in the China region and only when resolveAction yields a
 * target from the two candidate package and action pairs. isEnabled stores that target in a field,
 * and onItemClick depends on it being set, so isEnabled has to run before any click. A click
 * builds an explicit intent for the stored action and package and starts it through
 * ToolItem.startIntent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent

import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption

class HealthCheckToolItem : ToolItem() {

    companion object Companion {
        private const val PACKAGE_CC = "com.coloros.healthcheck"
        private const val ACTION_CC = "com.coloros.healthcheck.action.main"

        private const val SUPPORT_CENTER_PACKAGE_AUTO =
            "com.oplus.postmanservice"
        private const val SUPPORT_CENTER_ACTION_AUTO =
            "com.oplus.postmanservice.action.self_service"
    }

    /**
     * Set only by isEnabled; it stays null outside the China region or when neither candidate
     * resolves.
     */
    private var action:ToolAction? = null

    override fun isEnabled(): Boolean {
        var enable = FeatureOption.isChinaRegion()
        if (enable) {
            action = resolveAction(
                ToolAction(SUPPORT_CENTER_PACKAGE_AUTO, SUPPORT_CENTER_ACTION_AUTO),
                ToolAction(PACKAGE_CC, ACTION_CC)
            )
            // The item is shown only if a target was resolved.
            enable = action != null
        }
        PhoneManagerLog.debug("HealthCheckItem", "enable = $enable")
        return enable
    }

    override fun getIconRes() = R.drawable.phone_bt_health_check_bg
    override fun getTitleRes() = R.string.config_hint_health_check
    override fun getItemKey() = "safety_tool_item_health_check"

    override fun onItemClick(context: Context) {
        // A click that arrives before a successful isEnabled logs a warning and opens nothing.
        val target = action ?: run {
            PhoneManagerLog.warn("HealthCheckItem", "openToolItem with null action")
            return
        }

        val intent = Intent(target.actionName).apply {
            setPackage(target.packageName)
            putExtra("navigate_parent_package", "com.oplus.phonemanager")
            putExtra("from", "com.oplus.phonemanager")
            putExtra(
                "navigate_title_id",
                R.string.navi_item_lable
            )
            // NEW_TASK is needed when the context is not an activity; RESET_TASK_IF_NEEDED brings
            // the target task to its root state.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        }

        super.startIntent(context, intent)
    }

}
