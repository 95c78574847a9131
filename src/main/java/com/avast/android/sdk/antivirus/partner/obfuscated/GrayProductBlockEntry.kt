/*
 * A main-page card entry for blocked unwanted app behaviour, offered only when the device supports
 * it. Its work happens in reportClick, which opens the block overview in this app's own package;
 * execute does nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.feature.FeatureOption

/** Entry for the overview of blocked unwanted app behaviour ("gray products"). */
class GrayProductBlockEntry : CleanCardItem() {
    override fun getKey(): String = "ENTRY_gray_product_block"

    override fun getTitle(): String = AppContext.context.getString(R.string.grayproduct_label)

    override fun getType(): Int = R.drawable.ic_entry_gray_product_block

    override fun getOrder(): Int = 28

    override fun isAvailable(context: Context?): Boolean =
        context != null && FeatureOption.isGrayProductSupported(context)

    override fun execute(context: Context?) {}

    override fun isDismissible(): Boolean = true

    override fun reportClick(context: Context) {
        // When isRefreshNeeded is false, the click is dropped before it is marked, reported or
        // opened; the log calls this a click that came too quickly.
        if (!isRefreshNeeded) {
            PhoneManagerLog.debug("GrayProductBlockEntry", "entry return because of click too quick!")
            return
        }
        markShown()
        super.reportClick(context)
        AppControlIntents.startActivity(context, Intent("com.oplus.phonemanager.grayproduct.BLOCK_OVERVIEW")
            .setPackage(context.packageName).putExtra("enter_from", "FakeActivity"))
    }
}
