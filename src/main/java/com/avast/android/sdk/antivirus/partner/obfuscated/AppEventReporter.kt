/*
 * Builds and sends four analytics events through ReportUtil.reportKvMap: click and show events for
 * the download button and for the update button. Each call fills a fresh string map inside apply,
 * so the map reaches reportKvMap as this. Download events carry a page marker of "opt" and a count
 * of "1", while update events carry one flag set to "1".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication

/**
 * 上报应用下载按钮点击事件
 */
fun reportDownloadClick() {
    HashMap<String, String>().apply {
        put("key_triggered_page", "opt")
        put("key_triggered_count", "1")
        // Download events report with BaseApplication.appContext, while update events use
        // AppContext.context.
        ReportUtil.reportKvMap(BaseApplication.appContext, "app_download_click_recommend", this)
    }
}

/**
 * 上报应用更新按钮点击事件
 */
fun reportUpdateClick() {
    HashMap<String, String>().apply {
        // The flag value is the string "1", because the map holds String keys and String values.
        put("click_app_update", "1")
        ReportUtil.reportKvMap(AppContext.context, "QL_app_update_click", this)
    }
}

/**
 * 上报应用下载按钮展示事件
 */
fun reportDownloadShow() {
    HashMap<String, String>().apply {
        put("key_triggered_page", "opt")
        put("key_triggered_count", "1")
        ReportUtil.reportKvMap(BaseApplication.appContext, "app_download_show_recommend", this)
    }
}

/**
 * 上报应用更新按钮展示事件
 */
fun reportUpdateShow() {
    HashMap<String, String>().apply {
        put("show_app_update", "1")
        ReportUtil.reportKvMap(AppContext.context, "QL_app_update_show", this)
    }
}
