/*
 * Copies sections of a JSON config into two private SharedPreferences files. Each save function
 * reads the stored version and continues only when the given version is greater, then stages the
 * new version and the extracted values on one editor that is applied once. The extract helpers
 * only stage values on that editor, and a missing section leaves its keys as stored;
 * getLoadToScanFilesTimeout reads one value back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "saveVirusScanConfig"

private const val FILE_NAME_VIRUS_SCAN = "virus_scan_config"

private const val FILE_NAME_SIMILAR_COMPARE_CONFIG = "similar_compare_config"

/**
 * extractTeePaymentRiskConfig
 */
fun extractTeePaymentRiskConfig(configJson: JSONObject, editor: SharedPreferences.Editor) {
    // Errors from either helper are logged here, so values already staged stay on the editor and
    // the caller still applies them.
    try {
        val jsonObject = configJson.optJSONObject("tee_payment_risk_share_config") ?: return
        extractTeePaymentRiskSharedPackages(jsonObject, editor)
        extractTeePaymentUnlimitedPackages(jsonObject, editor)
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "extractTeePaymentRiskConfig throws: $e")
    }
}

/**
 * extractTeePaymentRiskSharedPackages
 */
@Throws(JSONException::class)
fun extractTeePaymentRiskSharedPackages(
    paymentConfig: JSONObject,
    editor: SharedPreferences.Editor
) {
    // Each object becomes "pkg;sha256"; entries missing either field are dropped and duplicates
    // collapse. A non-object element throws JSONException, which extractTeePaymentRiskConfig
    // catches.
    val jsonArray = paymentConfig.optJSONArray("shared_pkg") ?: return
    val set = HashSet<String>()
    for (index in 0 until jsonArray.length()) {
        val ary = jsonArray.getJSONObject(index)
        val pkg = ary.optString("pkg")
        val seal = ary.optString("sha256")
        if (pkg.isNotEmpty() && seal.isNotEmpty()) {
            set.add("$pkg;$seal")
        }
    }
    PhoneManagerLog.info(TAG, "extractTeePaymentSharedPackageSet size=${set.size}")
    // Replaces the whole stored set; an empty array stores an empty set.
    editor.putStringSet("tee_payment_risk_shared_pkg", set)
}

/**
 * extractTeePaymentUnlimitedPackage
 */
@Throws(JSONException::class)
fun extractTeePaymentUnlimitedPackages(
    paymentConfig: JSONObject,
    editor: SharedPreferences.Editor
) {
    val jsonArray = paymentConfig.optJSONArray("call_get_resource_version_unlimited_pkg") ?: return
    val set = HashSet<String>()
    for (index in 0 until jsonArray.length()) {
        val apn = jsonArray.getString(index)
        set.add(apn)
    }
    PhoneManagerLog.info(TAG, "extractTeePaymentUnlimitedPackageSet size=${set.size}")
    editor.putStringSet("tee_payment_risk_unlimited_pkg", set)
}

fun extractLoadToScanFilesTimeout(configJson: JSONObject, editor: SharedPreferences.Editor) {
    try {
        // optLong falls back to 30000 when the key is missing or not a number, so each save
        // overwrites the timeout.
        editor.putLong("load_to_scan_files_timeout", configJson.optLong("load_to_scan_files_timeout", 30000))
    } catch (e: Throwable) {
        PhoneManagerLog.error(TAG, "extractLoadToScanFilesTimeout throws: $e")
    }
}

fun getLoadToScanFilesTimeout(context: Context): Long {
    val sp = context.getSharedPreferences(FILE_NAME_VIRUS_SCAN, Context.MODE_PRIVATE)
    // Gives the same 30000 default until a config has been saved.
    return sp.getLong("load_to_scan_files_timeout", 30000)
}

@Throws(JSONException::class)
fun extractSimilarComparePackageSet(similarPackage: JSONObject, editor: SharedPreferences.Editor) {
    // Without the array the set stays as stored, while the caller still writes the new version.
    val jsonArray = similarPackage.optJSONArray("supported_similar_compare_packages") ?: return
    val set = HashSet<String>()
    for (index in 0 until jsonArray.length()) {
        val apn = jsonArray.getString(index)
        set.add(apn)
    }
    PhoneManagerLog.info(TAG, "extractTeePaymentSharedPackageSet size=${set.size}")
    editor.putStringSet("similar_compare_pkg", set)
}

fun saveSimilarCompareConfigFromJson(context: Context, configJson: JSONObject?, version: Long?) {
    if (configJson == null) return
    val sp = context.getSharedPreferences(FILE_NAME_SIMILAR_COMPARE_CONFIG, Context.MODE_PRIVATE)
    val defValue = 0L
    val lastVersion = sp.getLong("version", defValue)
    PhoneManagerLog.debug(TAG, "saveSimilarCompareConfigFromJson sp date=$lastVersion, json date=$version")
    // A missing or null version skips saving, and with no stored version 0 is used. Example:
    // stored 5, incoming 5 is skipped, 6 is saved.
    if (null != version && version > lastVersion) {
        try {
            // If extraction throws, apply never runs, so neither the version nor the set is
            // written.
            val editor = sp.edit().putLong("version", version)
            extractSimilarComparePackageSet(configJson, editor)
            editor.apply()
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "saveSimilarCompareConfigFromJson throws:$e")
        }
    }
}

fun saveVirusConfigFromJson(context: Context, configJson: JSONObject?, version: Long?) {
    if (configJson == null) return
    val sp = context.getSharedPreferences(FILE_NAME_VIRUS_SCAN, Context.MODE_PRIVATE)
    val defValue = 0L
    val lastVersion = sp.getLong("version", defValue)
    PhoneManagerLog.debug(TAG, "saveVirusConfigFromJson sp date=$lastVersion, json date=$version")
    if (null != version && version > lastVersion) {
        try {
            // Both helpers catch their own errors, so apply runs and the version is written even
            // when a section fails to parse.
            sp.edit().putLong("version", version)
                .also {
                    extractLoadToScanFilesTimeout(configJson, it)
                    extractTeePaymentRiskConfig(configJson, it)
                }.apply()
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "saveVirusConfigFromJson throws:$e")
        }
    }
}
