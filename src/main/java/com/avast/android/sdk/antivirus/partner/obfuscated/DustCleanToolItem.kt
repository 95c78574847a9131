package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.dustclean.DustCleanActivity

/**
 * Dust clean item
 */
class DustCleanToolItem : ToolItem() {

    /**
     * Fixed identifier for this tool item.
     */
    override val id: String
        get() = "safety_tool_item_dust_clean"

    override val titleRes: Int
        get() = R.string.common_items_dust_judge

    override val iconRes: Int
        get() = R.drawable.vd_main_item_dust_judge

    /**
     * Checked again on every access, using the application context.
     */
    override val isAvailable: Boolean
        get() = ToolAvailability.isAvailable(BaseApplication.appContext)

    /**
     * Opens DustCleanActivity through startTool with the caller's context.
     */
    override fun open(context: Context) = context.startTool(Intent(context, DustCleanActivity::class.java))
}
