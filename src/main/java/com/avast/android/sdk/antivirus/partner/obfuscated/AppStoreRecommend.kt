/*
 * Decides whether the virus-scan page may offer a jump to the app market, and records each jump
 * that is made. isAppStoreRecommendAvailable2 and recordStoreJump share two preference keys: the
 * start time of a window and a jump count. The limit checked by the first is therefore only as
 * current as the last call to the second.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.viewmodel.ScanListItemViewModel

object AppStoreRecommend {
    /**
     * 获取应用商店图标
     */
    fun getRecommendDrawable(context: Context): Drawable? {
        return ScanListItemViewModel.loadIcon(context, "com.heytap.market", true)
    }

    fun isAppStoreRecommendAvailable2(context: Context): Boolean {
        // && binds tighter than ||, so this returns false when the switch is off, or when the
        // China region check holds and ads are disabled.
        if (!isRecommendSwitchOn(context) || FeatureOption.isChinaRegion() && !AdHelper.isAdEnabled(
                context
            )
        ) {
            PhoneManagerLog.debug("RecommendUtil", "isAppStoreRecommendAvailable() recommend switch is off, return false")
            return false
        }
        val lastJumpTime = SharedPreferencesUtil.getValue(context, "virus_jump_store_last_time", 0L)
        val now = System.currentTimeMillis()
        val jumpNum = SharedPreferencesUtil.getValue(context, "virus_jump_store_num", 0)
        PhoneManagerLog.debug("RecommendUtil", "isAppStoreRecommendAvailable() lastJumpTime=$lastJumpTime, jumpNum=$jumpNum")
        // A jump is allowed when the window opened over 24 hours ago or when fewer than 3 jumps
        // are counted. For example, a jump 2 hours ago with a count of 3 gives false.
        if (now - lastJumpTime!! > 86400000L || jumpNum!! < 3) {
            return AppMarketHelper.isMarketAvailable(context)
        }
        return false
    }

    /**
     * 记录跳转应用商店次数，然后跳转。
     */
    fun recordStoreJump(context: Context) {
        val lastJumpTime = SharedPreferencesUtil.getValue(context, "virus_jump_store_last_time", 0L)
        val now = System.currentTimeMillis()
        val jumpNum = SharedPreferencesUtil.getValue(context, "virus_jump_store_num", 0)
        // A first jump (stored time 0) or a jump after 24 hours starts a new window at now with
        // count 1. Inside the window the count grows instead.
        if (now - lastJumpTime!! > 86400000L) {
            SharedPreferencesUtil.put(context, "virus_jump_store_last_time", now)
            SharedPreferencesUtil.put(context, "virus_jump_store_num", 1)
        } else if (jumpNum!! <= 3) {
            SharedPreferencesUtil.put(context, "virus_jump_store_num", jumpNum + 1)
        }
        AppMarketHelper.openMarket(context, "?enterMod=app_download_virus")
        StatisticsReporter.reportClick(context, "virus_page_download_more_app")
    }

    /**
     * 获取病毒清理推荐开关是否打开
     *
     * @return true 打开  false 关闭
     */
    private fun isRecommendSwitchOn(context: Context): Boolean {
        // A missing key reads as 1, so the switch counts as on until it is set otherwise.
        return 1 == SharedPreferencesUtil.getValue(context, "virus_cleared_recommend_switch_open", 1)
    }
}
