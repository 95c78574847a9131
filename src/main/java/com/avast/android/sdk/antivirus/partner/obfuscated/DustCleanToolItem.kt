/*
 * Defines the dust-clean entry among the tool items. It gives a fixed key, title and icon
 * resources, and availability from ToolAvailability checked against the application context. A
 * click opens DustCleanActivity with the caller's context.
 */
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

    override fun getItemKey(): String = "safety_tool_item_dust_clean"

    override fun getTitleRes(): Int = R.string.common_items_dust_judge

    override fun getIconRes(): Int = R.drawable.vd_main_item_dust_judge

    override fun isEnabled(): Boolean = ToolAvailability.isAvailable(BaseApplication.appContext)

    /**
     * Opens DustCleanActivity through startIntent with the caller's context.
     */
    override fun onItemClick(context: Context) = startIntent(context, Intent(context, DustCleanActivity::class.java))
}
