/*
 * Decides whether the entry is shown expanded, and handles its clicks. execute reads whether a red
 * point of this entry's type is pending into isExpanded, and launch reports that value with the
 * click, so execute must run before launch for the report to carry the red point state.
 * reportClick drops a click while isRefreshNeeded is false; otherwise it marks the entry shown,
 * runs the base click handling and opens the boost page inside this app's own package.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.redpoint.RedPointManager

/**
 * Main-page entry for system acceleration (boost), offered outside China in place of the secure
 * payment entry. Its order is the red-point type of system optimisation.
 */
class SystemOptInfo : CleanCardItem() {
    override fun getKey(): String = "ENTRY_system_opt"

    override fun getTitle(): String = AppContext.context.getString(R.string.main_entry_title_system_acceleration)

    override fun getType(): Int = R.drawable.ic_entry_system_opt

    override fun getOrder(): Int = 13

    override fun isAvailable(context: Context?): Boolean = true

    override fun execute(context: Context?) {
        // With order 13, this asks for red points of type 13 only.
        isExpanded = RedPointManager.hasRedPointByType(order)
    }

    override fun isDismissible(): Boolean = true

    override fun launch(context: Context) {
        // The reset is asynchronous, and the report below still sends isExpanded as read in
        // execute, not the state after the reset.
        RedPointManager.resetResultAsync(order, true)
        StatisticsReporter.reportClickWithRedPoint(context, key, isExpanded, false)
    }

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("SystemOptInfo", "entry return because of click too quick!")
            return
        }
        // The early return above skips this, so a dropped click is neither marked shown nor
        // reported.
        markShown()
        super.reportClick(context)
        AppControlIntents.startActivity(context, Intent("oplus.intent.action.SYSTEM_OPT_BOOST_ACTIVITY")
            .setPackage(context.packageName).putExtra("enter_from", "FakeActivity"))
    }
}
