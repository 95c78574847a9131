/*
 * Sends analytics events for allowlist edits, detail views, the block switch and rule syncs
 * through StatisticsReporter. Allowlist packages are replaced by salted hashes before reporting,
 * and every event except rule sync uses the application context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.google.gson.Gson
import com.oplus.phonemanager.common.BaseApplication

object GrayProductStatistics {
    // Reports allowlist changes in batches of at most 200 entries
    @JvmStatic
    fun reportAllowlistChange(pkgs: List<String>, changeType: Int) {
        // Packages whose hash comes back null are dropped, and the debug log shows this by
        // printing both counts.
        val saltedHashes = pkgs.mapNotNull { PackageHasher.saltedPackageHash(it) }
        PhoneManagerLog.debug(
            "DataStatistics",
            "statisticsAllowChanged() pkg size: ${pkgs.size}, filtered size: ${saltedHashes.size}"
        )
        // For example, 450 hashes send three events of 200, 200 and 50, each a Gson JSON array,
        // while an empty list sends none.
        saltedHashes.chunked(200)
            .forEach { chunkPkgs ->
                StatisticsReporter.reportCustomEvent(BaseApplication.appContext, "20092",
                    "grayproduct_allowlist_change",
                    hashMapOf(
                        "change_type" to changeType.toString(),
                        "change_content" to Gson().toJson(chunkPkgs),
                    )
                )
            }
    }

    @JvmStatic
    fun reportShowDetail() {
        StatisticsReporter.reportClick(BaseApplication.appContext, "grayproduct_show_detail")
    }

    @JvmStatic
    fun reportBlockSwitch(isSwitchOn: Boolean) {
        StatisticsReporter.reportCustomEvent(BaseApplication.appContext, "20092",
            "grayproduct_block_switch",
            hashMapOf(
                "is_block_switch_on" to isSwitchOn.toString(),
            )
        )
    }

    @JvmStatic
    fun reportSyncRule(context: Context, from: Int, retCode: Int) {
        StatisticsReporter.reportCustomEvent(context, "20092",
            "grayproduct_sync_rule",
            hashMapOf(
                "from" to from.toString(),
                "code" to retCode.toString(),
            )
        )
    }
}
