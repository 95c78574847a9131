package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.BaseEvent
import com.heytap.statistics.event.CustomEvent

/**
 * Heytap 统计服务上报帮助类
 */
object HeytapStatisticsReporter {

    /**
     * 尝试提交自定义统计事件至 Heytap 统计平台
     *
     * @param context Android 当前上下文
     * @param log 日志管理组件
     * @param eventMap 事件参数键值对
     * @param eventId 具体的事件标识 ID
     * @return 仅当统计依赖类缺失（NoClassDefFoundError）时返回 false，其他情况返回 true。
     */
    fun reportCustomEvent(
        context: Context,
        log: Logger8,
        eventMap: Map<String, String>,
        eventId: String
    ): Boolean {
        // Exception is caught before Throwable, so any ordinary failure still returns true. Only
        // NoClassDefFoundError, meaning the statistics classes are absent at runtime, returns
        // false.
        return try {
            NearMeStatistics.onBaseEvent(
                context,
                CallStatsReporter.STATISTICS_APP_ID,
                CustomEvent("10000", eventId, eventMap) as BaseEvent
            )
            // Logged only after the event call returns without throwing.
            log.log("Statistics-Helper", "统计数据已通过1.0上报")
            true
        } catch (e: Exception) {
            true
        } catch (e: Throwable) {
            // 统计依赖类缺失时视为上报失败
            e !is NoClassDefFoundError
        }
    }
}
