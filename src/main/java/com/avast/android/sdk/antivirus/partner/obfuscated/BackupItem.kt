/*
 * Toolbox entry for opening the backup app. It reports itself enabled according to whether the
 * backup main action is available in the backup app's package, and a click launches that same
 * action in that package as a new task. The item key, icon and title are fixed values for the
 * ToolItem base to use.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R

class BackupItem : ToolItem() {
    override fun getItemKey(): String {
        return "safety_tool_item_backup"
    }

    override fun isEnabled(): Boolean {
        // The action and package checked here are the same ones onItemClick launches, so the
        // enabled state and the launch target stay in step.
        val enter =
            isIntentAvailable("oplus.intent.action.BACKUP_MAIN", "com.oneplus.backuprestore")
        PhoneManagerLog.debug("BackupItem", "enable = $enter")
        return enter
    }

    override fun getIconRes(): Int {
        return R.drawable.tool_icon_backup
    }

    override fun getTitleRes(): Int {
        return R.string.toolbox_item_backup
    }

    override fun onItemClick(context: Context) {
        val intent = Intent("oplus.intent.action.BACKUP_MAIN").apply {
            setPackage("com.oneplus.backuprestore")
            // NEW_TASK is needed because the given Context is not guaranteed to be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startIntent(context, intent)
    }

    companion object
}
