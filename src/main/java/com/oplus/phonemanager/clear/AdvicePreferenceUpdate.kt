/*
 * Asks both widget helpers to broadcast a widget refresh; only the second needs the application
 * context.
 */
package com.oplus.phonemanager.clear

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.oplus.phonemanager.common.BaseApplication

/**
 * 更新建议清理页内容
 */
internal suspend fun advicePreferenceUpdate() {
    ClearWidgetHelper.sendWidgetUpdateBroadcast()
    ClearBoostWidgetManager.sendWidgetUpdateBroadcast(BaseApplication.getAppContext())
}
