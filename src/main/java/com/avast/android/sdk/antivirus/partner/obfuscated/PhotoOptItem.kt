/*
 * Tool item whose click opens a fixed photo-clearing activity component in a new task, tagged as
 * coming from the main page. It is always enabled and returns fixed resource ids for its title and
 * icon.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class PhotoOptItem : ToolItem() {

    companion object {

    }
    override fun getItemKey(): String {
        return "safety_tool_item_photo_opt"
    }

    override fun onItemClick(context: Context) {
        val intent = Intent("com.oplus.phonemanager")
        intent.putExtra("from", "main_page")
        intent.component = ComponentName(
            "com.oplus.phonemanager",
            "com.oplus.phonemanager.clear.photoclear.PhotoClearActivity"
        )
        // Needed for the start to work from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startIntent(context, intent)
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return 2131888010
    }

    override fun getIconRes(): Int {
        return 2131232043
    }

}
