package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The slot for an extra tool on the main page's list. No tool is assigned to it on this phone,
 * so it is never offered and its title stays empty.
 */
class ExtraToolEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_extra_tool"

    override fun getTitle(): String = ""

    override fun getType(): Int = 0

    override fun getOrder(): Int = 21

    override fun isAvailable(context: Context?): Boolean = false

    override fun execute(context: Context?) {}
}
