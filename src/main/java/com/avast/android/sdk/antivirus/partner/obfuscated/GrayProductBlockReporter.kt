/*
 * Turns a block record into a string map and sends it as custom statistics event "20092". The
 * package name is salted and hashed before it goes in, and the time goes in as a date formatted
 * for the locale.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.icu.text.DateFormat

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.grayproduct.block.entity.AppBlockRecordReport

import java.util.Date
import java.util.HashMap
import java.util.Locale

object GrayProductBlockReporter {

    fun reportBlockDetailInfo(data: AppBlockRecordReport) {
        val logMap = HashMap<String, String>()
        val appInfo = PackageHasher.saltedPackageHash(data.packageName())
        // When the hash comes back null, the package key is left out and the map has three
        // entries.
        if (appInfo != null) {
            logMap["gray_product_block_package_name"] = appInfo
        }

        logMap["gray_product_block_component_name"] = data.componentName()

        logMap["gray_product_block_frequency"] = data.frequency().toString()

        val formattedTime = formatDate(data.timeInMillis())
        logMap["gray_product_block_time_of_day"] = formattedTime

        StatisticsReporter.reportCustomEvent(
            BaseApplication.appContext,
            "20092",
            "gray_product_block_app_detail_info",
            logMap
        )
        PhoneManagerLog.debug("reportBlockDetailInfo", "logMap size = ${logMap.size}")
    }

    private fun formatDate(dateInMillis: Long): String {
        val skeleton = "yyyy/MM/dd"
        // A skeleton fixes the fields but not their order, so the same instant may print day-first
        // or month-first depending on the default locale.
        return DateFormat.getInstanceForSkeleton(skeleton, Locale.getDefault())
            .format(Date(dateInMillis))
    }
}
