/*
 * Builds report objects for suppressed scans, failed scans and scan results from this hub's
 * context, apiKey and guid. The DeviceInfo and PackageVersionInfo values that two of the reports
 * need are created lazily on first use and reused after that. Each send method only hands its
 * arguments plus the shared values to a factory or sender and returns what that returns.
 */
package com.avast.android.sdk.antivirus.partner.scan

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfoHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageVersionInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceInfoFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFailReport
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFailSenderFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFailTask
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanReport
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResult2
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanResultFactory2
import com.avast.android.sdk.antivirus.partner.obfuscated.SuppressionReport
import com.avast.android.sdk.antivirus.partner.obfuscated.SuppressedScanReport
import com.avast.android.sdk.antivirus.partner.obfuscated.SuppressionReportSender

class ReportHub(val context: Context, val apiKey: String, val guid: String) {

    /**
     * Built once, on first read of scheduler, by the default synchronized lazy, so concurrent
     * first calls still get one shared DeviceInfo.
     */
    private val schedulerLazy = lazy {
        DeviceInfoFactory.createDeviceInfo()
    }
    internal val scheduler: DeviceInfo get() = schedulerLazy.value

    /**
     * Reads app info from context only on first access to dataSource; later reads return the same
     * object.
     */
    private val dataSourceLazy = lazy {
        AppInfoHelper.getAppInfo(context)
    }
    internal val dataSource: PackageVersionInfo get() = dataSourceLazy.value

    /**
     * Touches both lazy properties, so the first call here or in sendScanReport pays their
     * creation cost.
     */
    fun sendSuppressionReport(suppressionReport: SuppressedScanReport): SuppressionReport {
        return SuppressionReportSender.instance.create(context, suppressionReport, scheduler, dataSource, apiKey, guid)
    }

    /**
     * Unlike the other two senders, only apiKey goes along; context, guid and the lazy values are
     * not used or forced here.
     */
    fun sendScanFailReport(eventType: IntArray, scanFailReport: ScanFailReport): ScanFailTask {
        return ScanFailSenderFactory.create(eventType, scanFailReport, apiKey)
    }

    fun sendScanReport(
            eventTypes: IntArray?,
            scanReport: ScanReport
    ): ScanResult2 {
        return ScanResultFactory2.instance.create(eventTypes, context, scanReport, scheduler, dataSource, apiKey, guid)
    }
}
