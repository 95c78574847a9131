/*
 * A clean card offered while EntryManager reports the toolbox enabled, placed at order 30; execute
 * is empty, so its work happens in reportClick.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.R

/** Entry for the security toolbox page ([EntryManager.openToolsPage]). */
class SecurityToolsEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_security_tools"

    override fun getTitle(): String = AppContext.context.getString(R.string.security_tools_title)

    override fun getType(): Int = R.drawable.ic_entry_security_tools

    override fun getOrder(): Int = 30

    override fun isAvailable(context: Context?): Boolean = EntryManager.getInstance().isToolBoxEnabled(context)

    override fun execute(context: Context?) {}

    override fun reportClick(context: Context) {
        // A click while isRefreshNeeded is false is only logged; otherwise the entry is marked
        // shown and the click reported before the page opens.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("SecurityToolsEntry", "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        EntryManager.getInstance().openToolsPage(context)
    }
}
