/*
 * Offers a toolbox entry that opens a fixed oaps URI with an ACTION_VIEW intent. The entry counts
 * as enabled only when some activity resolves that URI through the application's package manager.
 * A null package manager or any exception during that check leaves it disabled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oplus.phonemanager.R

import com.oplus.phonemanager.common.BaseApplication

class AppUpdateItem : ToolItem() {
    companion object {
    }

    override fun getIconRes() = R.drawable.tool_icon_app_update
    override fun getTitleRes() = R.string.toolbox_item_app_update
    override fun getItemKey() = "safety_tool_item_app_update"

    override fun onItemClick(context: Context) {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("oaps://mk/mu?goback=1")
        intent.component = null
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }

    override fun isEnabled() : Boolean {
        return try {
            // The check uses the application context rather than a caller's context, so it works
            // without an Activity.
            val pm = BaseApplication.getAppContext().packageManager
            if (pm == null) {
                false
            } else {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("oaps://mk/mu?goback=1")
                intent.resolveActivity(pm) != null
            }
        } catch (e: Exception) {
            PhoneManagerLog.error("AppUpdateItem", "hasActivity error : $e")
            false
        }
    }
}
