/*
 * Tool item that shows the system clone entry and launches it. isEnabled shows it only for the
 * owner or system user on non-tablet devices, and only when isIntentAvailable accepts the clone
 * action and package. onItemClick starts an intent with that same action and package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * 一键换机
 */
class SystemCloneItem : ToolItem() {

    companion object {
        private const val TAG = "SystemCloneItem"
    }

    override fun getTitleRes() = R.string.single_tool_title_systemclone

    override fun getIconRes() = R.drawable.ic_system_clone_tool

    override fun getItemKey() = "safety_tool_item_system_clone"

    override fun isEnabled(): Boolean {
        var enable = false
        if ((FeatureChecker.isOwner() || SystemUserChecker.isSystemUser(BaseApplication.appContext))
            && !FeatureOption.isTablet()
            && isIntentAvailable(
                "oplus.intent.action.systemclone.MAIN", "com.coloros.systemclone"
            )
        ) {
            enable = true
        }
        PhoneManagerLog.debug(TAG, "enable = $enable")
        return enable
    }

    override fun onItemClick(context: Context) {
        val intent = Intent("oplus.intent.action.systemclone.MAIN")
        intent.`package` = "com.coloros.systemclone"
        // Needed when the given context is not an Activity, since starting an activity from any
        // other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }
}
