/*
 * Scan job that first syncs cloud data through GrayProduct, then loads the recent report list,
 * reports block details and sends a log if enabled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

import com.oplus.phonemanager.grayproduct.GrayProduct
import com.oplus.phonemanager.pmdtool.sendLogIfEnabled

class GrayProductJob : IJobTriggerScan {
    companion object {}

    override fun getName(): String {
        return "GrayProductJob"
    }

    override fun startDefaultScan(context: Context) {
        // A failed sync is ignored; the local steps below still run
        runCatching {
            GrayProduct.syncAllCloudGrayProduct(context.applicationContext, 1)
        }
        GrayProduct.loadRecentReportList()
        GrayProduct.reportBlockDetailInfo()
        sendLogIfEnabled( "LOG_TAG_GRAY_PRODUCT", true, "")
    }

    /**
     * No work is tracked by this job, so there is nothing to stop.
     */
    override fun cancel() {
    }
}
