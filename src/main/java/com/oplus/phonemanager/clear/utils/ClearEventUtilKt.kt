/*
 * Sends usage statistics about the clean feature through StatisticsReporter. The ad-switch report
 * is limited to one per day by a timestamp kept in shared preferences. The page-exposure report is
 * sent on every call.
 */
@file:JvmName("ClearEventUtilKt")

package com.oplus.phonemanager.clear.utils

import android.os.Environment
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.oplus.phonemanager.common.BaseApplication
import java.io.File

private val duDataFilePath: String by lazy {
    Environment.getDataDirectory().absolutePath + File.separator + "persist_log" + File.separator + "storage" + File.separator + "du_data.log"
}

/**
 * 按天间隔检查是否应该上传请求。
 * @param key 键名用于存储上次上传的时间
 * @return 如果应该允许上传则返回true否则返回false
 */
private fun checkIntervalElapsed(key: String): Boolean {
    // A missing timestamp reads as 0, so the first call passes. The timestamp is rewritten only
    // when the check passes, so the next day is counted from the last allowed upload. An interval
    // of exactly 24 h is not enough.
    val oneDayMillis: Long = AutoClearUtils.DAY
    val current = System.currentTimeMillis()
    val lastTime =
        SharedPreferencesUtil.getValue(
            BaseApplication.appContext,
            key,
            0L
        ) as Long
    val result = current - lastTime > oneDayMillis
    if (result) {
        SharedPreferencesUtil.put(
            BaseApplication.appContext,
            key,
            current
        )
    }
    return result
}

/**
 * 上报广告开关的状态
 */
fun uploadAdSwitchStatus() {
    val key = "upload_ad_interval_day"
    if (!checkIntervalElapsed(key)) {
        PhoneManagerLog.debug("ClearEventUtil", "uploadAdSwitchStatusIntervalDay not in a day")
        return
    }
    val kvMap: MutableMap<String, Int> = HashMap<String, Int>()
    val key1 = "ad_switch"
    // An unset ad_switch counts as on and is reported as status 1.
    val prefAdSwitch = SharedPreferencesUtil.getValue(
        BaseApplication.appContext,
        key1,
        true
    ) as Boolean
    kvMap["status"] = if (prefAdSwitch) 1 else 0
    StatisticsReporter.reportKvMap(
        BaseApplication.appContext,
        "ad_switch_status",
        kvMap
    )
}

/**
 * Reports, at app start, the clear events that go out at most once a day.
 */
fun uploadClearEvents() {
    uploadAdSwitchStatus()
}

fun reportClearPageExposure(from: String?) {
    // Maps the caller to a type code that is sent as a string. Null and any unknown caller give 5,
    // and code 6 belongs to SuperComputingActivity.
    val typeNum = when (from) {
        "FakeActivity" -> 0
        "assistant" -> 1
        "launch_shortcut_clear" -> 2
        "notification" -> 3
        "com.android.settings" -> 4
        "SuperComputingActivity" -> 6
        else -> 5
    }
    val kvMap = hashMapOf<String, String>()
    kvMap["type"] = typeNum.toString()
    StatisticsReporter.reportKvMap(BaseApplication.appContext, "clear_page_exposure", kvMap)
}
