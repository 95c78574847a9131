package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.redpoint.RedPointManager

/**
 * Entry for the virus scan page. Its order is the red-point type of virus risks; a push that
 * names the virus risk destination opens the page through it.
 */
class VirusRiskEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_virus"

    override fun getTitle(): String = AppContext.context.getString(R.string.notification_shortcuts_doctor)

    override fun getType(): Int = R.drawable.notification_shortcuts_icon_virus

    override fun getOrder(): Int = 3

    override fun isAvailable(context: Context?): Boolean = true

    override fun execute(context: Context?) {
        isExpanded = RedPointManager.hasRedPointByType(order)
    }

    override fun launch(context: Context) {
        RedPointManager.resetResultAsync(order, true)
        StatisticsReporter.reportClickWithRedPoint(context, key, isExpanded, false)
    }

    override fun reportClick(context: Context) {
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("VirusRiskEntry", "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        AppControlIntents.startActivity(context, Intent("oplus.intent.action.VIRUS_SCAN_MAIN")
            .setPackage(context.packageName).putExtra("enter_from", "FakeActivity"))
    }
}
