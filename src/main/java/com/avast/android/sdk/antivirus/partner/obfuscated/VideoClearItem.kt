/*
 * Defines an always-enabled tools entry with its icon, title and key. Clicking it launches the
 * video-clearing activity by explicit component name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.R
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class VideoClearItem : ToolItem() {

    companion object {}

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onItemClick(context: Context) {
        // The explicit component set below decides which activity opens, not this action string.
        val intent = Intent("com.oplus.phonemanager")
        intent.setComponent(
            ComponentName(
                "com.oplus.phonemanager",
                "com.oplus.phonemanager.clear.videoclear.VideoClearActivity"
            )
        )
        // NEW_TASK lets the launch work when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }

    override fun getIconRes(): Int {
        return R.drawable.safety_ic_video_opt
    }

    override fun getTitleRes(): Int {
        return R.string.safety_video_opt_title
    }

    override fun getItemKey(): String {
        return "safety_tool_item_video_opt"
    }

}
