/*
 * Builds the data for a mobile-data usage card: a formatted total, byte totals per time bucket for
 * a chart, up to four top apps with formatted usage, and axis labels. getNetUsageCardData first
 * asks getStartAndEndTime for the ranges and labels. It then runs three async jobs inside
 * runBlocking: the total, the buckets from getUnitUsageList and, for the large card only, the
 * ranking from getAppUsageList. Byte counts become short strings through formatUsageSize,
 * formatThreeDigits and removeTrailingZeros. No mutable state is kept; each call reads the clock
 * and queries NetUsageUtils afresh.
 */
package com.oplus.phonemanager.netusage

import android.content.Context
import android.icu.text.DateFormat
import com.avast.android.sdk.antivirus.partner.obfuscated.NetUsageEntity
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageData
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object NetUsageCardHelper {
    private const val TAG = "NetUsageCardHelper"
    
    /**
     * Thresholds use 1000 so a shown number stays under four digits, while unit conversion divides
     * by 1024.
     */
    private const val NUM_1000 = 1000L
    private const val NUM_1024 = 1024L

    private const val NUM_10 = 10L
    private const val NUM_100 = 100L


    private const val NUM_4 = 4
    /**
     * Cap on how many apps getAppUsageList returns.
     */
    private const val APP_COUNT = 4
    private const val NUM_12 = 12
    private const val NUM_15 = 15


    private const val TIME_0 = "00:00"
    private const val TIME_8 = "08:00"
    private const val TIME_12 = "12:00"
    private const val TIME_16 = "16:00"
    private const val TIME_24 = "24:00"


    /**
     * runBlocking holds the calling thread until all three jobs have finished.
     */
    fun getNetUsageCardData(context: Context, timeWindow: Long, isLarge: Boolean): NetUsageCardData = runBlocking {
        val (startTime, startTimeForUnitList, endTime, isYesterday, timeLabels, dateLabels) = getStartAndEndTime(timeWindow, isLarge)
        // One timestamp is shared by both list queries as their saved time and as the base for the
        // cost-time logs.
        val queryTime = System.currentTimeMillis()
        val totalUsageDeferred = async {
            // The total uses startTime, which in the afternoon hourly case is midnight, not the
            // noon start of the chart buckets.
            val totalUsage = NetUsageUtils.getUsageFromSummaryTotal(context, startTime.toEpochMilli(), endTime.toEpochMilli())
            totalUsage.mobileTotalData
        }
        val unitUsageListDeferred = async {
            val unitUsageList = getUnitUsageList(context, startTimeForUnitList, endTime, timeWindow, queryTime)
            val formatUnitUsageList = if (isYesterday) {
                // Yesterday's range yields 24 hourly buckets on a 24-hour day. windowed(2, 2)
                // folds each pair into its first element, mutating it, so the chart gets 12
                // two-hour bars; for example the 00:00 and 01:00 buckets merge into one bar
                // starting at 00:00. An unpaired last bucket would be dropped.
                unitUsageList.windowed(2, 2) { it: List<UsageData> ->
                    val front = it[0]
                    val next = it[1]
                    front.mobileRxBytes += next.mobileRxBytes
                    front.mobileTxBytes += next.mobileTxBytes
                    front.mobileTotalData += next.mobileTotalData
                    front
                }
            } else {
                unitUsageList
            }
            // Ordering by bucket start fixes the bar order before only the byte totals are kept.
            formatUnitUsageList.sortedBy { unitEntity -> unitEntity.beginTimeMillis }.map { entity ->
                entity.mobileTotalData
            }
        }
        val appUsageListDeferred = async {
            // The small card shows no ranking, so the app query is skipped.
            if (isLarge) {
                getAppUsageList(context, startTime, endTime, timeWindow, queryTime).map { entity ->
                    AppEntity(entity.label ?: "", formatUsageSize(entity.mobileTotalData))
                }
            } else {
                emptyList()
            }
        }

        val totalUsage = totalUsageDeferred.await()
        val unitUsageList = unitUsageListDeferred.await()
        val appUsageList = appUsageListDeferred.await()
        val totalTime = System.currentTimeMillis() - queryTime
        val cardData = NetUsageCardData(formatUsageSize(totalUsage), unitUsageList, appUsageList, timeLabels, dateLabels, isYesterday)
        PhoneManagerLog.info(TAG, "getNetUsageCardDataDaily: totalTime = $totalTime ms, cardData = $cardData")
        cardData
    }

    /**
     * Returns the current month's first day and either its 15th or its last day, formatted as an
     * abbreviated month-day in the default locale. The last day is used for the large card or once
     * now is past the 15th at the same time of day. In a 30-day month, the small card gets the 1st
     * and 15th on the 10th, and the 1st and 30th on the 20th.
     */
    fun getFormatDateLabels(isLarge: Boolean): Pair<String, String> {
        val calendar = Calendar.getInstance()
        val now = calendar.time

        val format = DateFormat.getInstanceForSkeleton(DateFormat.ABBR_MONTH_DAY, Locale.getDefault())
        // Setting the day keeps the current time of day, so on the 15th itself date2 equals now
        // and is not after it.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val date1 = calendar.time
        val startDate = format.format(date1)
        calendar.set(Calendar.DAY_OF_MONTH, NUM_15)
        val date2 = calendar.time
        val endDate = if (now.after(date2) || isLarge) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            format.format(calendar.time)
        } else {
            format.format(date2)
        }
        PhoneManagerLog.info(TAG, "getFormatDateLabel: startDate = $startDate, endDate = $endDate")
        return Pair(startDate, endDate)
    }

    /**
     * startTime bounds the total and the ranking, startTimeForUnitList bounds the chart buckets;
     * only one of timeLabels (hourly) or dateLabels (otherwise) is filled.
     */
    data class TimeResult(
        val startTime: Instant,
        val startTimeForUnitList: Instant,
        val endTime: Instant,
        val isYesterday: Boolean,
        val timeLabels: List<String>,
        val dateLabels: List<String>
    )

    /**
     * Keeps about three significant digits: 1.5 becomes "1.50" and then "1.5", while 250.4 becomes
     * "250". Locale.CHINA gives a dot decimal separator, so the string parses as a BigDecimal
     * afterwards.
     */
    private fun formatThreeDigits(value: Double): String {
        val formatted = when {
            value >= NUM_100 -> String.format(Locale.CHINA, "%.0f", value) // 0位小数 ，超过3位数，舍弃小数
            value >= NUM_10 -> String.format(Locale.CHINA, "%.1f", value)  // 1位小数
            else -> String.format(Locale.CHINA, "%.2f", value)
        }
        return removeTrailingZeros(formatted)
    }

    /**
     * Divides by 1024 per step but moves to the next unit once a value reaches 1000, showing the
     * 1000 to 1023 gap as a fixed string such as "1KB" or "0.98GB". For example, 1,572,864 bytes
     * is 1536 KB, so 1.5 MB, shown as "1.5MB". 500 bytes reads "500B", and 1000 TB or more reads
     * "999TB".
     */
    private fun formatUsageSize(bytes: Long): String {
        return when {
            bytes < NUM_1000 -> {
                "${bytes}B"
            }
            bytes < NUM_1024 -> {
                "1KB"
            }
            else -> {
                val kb = bytes / NUM_1024.toDouble()
                when {
                    kb < NUM_1000 -> {
                        "${kb.toInt()}KB"
                    }
                    kb < NUM_1024 -> {
                        "1MB"
                    }
                    else -> {
                        val mb = kb / NUM_1024
                        formatThreeDigits(mb)
                        when {
                            mb < NUM_1000 -> {
                                formatThreeDigits(mb) + "MB"
                            }
                            mb < NUM_1024 -> {
                                "0.98GB"
                            }
                            else -> {
                                val gb = mb / NUM_1024
                                when {
                                    gb < NUM_1000 -> {
                                        formatThreeDigits(gb) + "GB"
                                    }
                                    gb < NUM_1024 -> {
                                        "0.98TB"
                                    }
                                    else -> {
                                        val tb = gb / NUM_1024
                                        when {
                                            tb < NUM_1000 -> {
                                                formatThreeDigits(tb) + "TB"
                                            }
                                            else -> {
                                                "999TB"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns "5.00" into "5"; toPlainString keeps "100" from becoming "1E+2". On a parse failure
     * the error is logged and the input is returned unchanged.
     */
    private fun removeTrailingZeros(value: String): String {
        return runCatching {
            val bigDecimal = value.toBigDecimal().stripTrailingZeros()
            bigDecimal.toPlainString()
        }.onFailure {
            PhoneManagerLog.error(TAG, "removeTrailingZeros: value = $value", it)
        }.getOrDefault(value)
    }

    // 计算统计范围，返回开始时间、结束时间、是否昨天
    private fun getStartAndEndTime(timeWindow: Long, isLarge: Boolean): TimeResult {
        // A timeWindow of 3600000 ms means hourly. Any other value uses the start of the current
        // month for both starts, ends at now and fills date labels.
        val now = LocalTime.now()
        val today = LocalDate.now()
        val yesterday = today.minusDays(1L)
        val startOfMonth = today.withDayOfMonth(1)
        val zoneId = ZoneId.systemDefault()
        PhoneManagerLog.info(TAG, "getStartAndEndTime: now: $now, today: $today, yesterday: $yesterday, zoneId: $zoneId")

        var isYesterday = false
        var isStartOfToday = false
        // startTimeForUnitList 是为算单元的，startTime 是为算应用排行的
        var startTimeForUnitList = LocalDateTime.of(startOfMonth, LocalTime.MIN).atZone(zoneId).toInstant()
        if (timeWindow == 3600000L) { // 按小时统计
            // At 02:00 the chart covers all of yesterday. At 09:00, or at any time on the large
            // card, it covers today from midnight. At 15:00 on the small card it covers today from
            // noon.
            startTimeForUnitList = if (now.isBefore(LocalTime.of(4, 0))) {
                // 0点到4点，昨天24小时
                isYesterday = true
                LocalDateTime.of(yesterday, LocalTime.MIN).atZone(zoneId).toInstant()
            } else if (now.isBefore(LocalTime.of(12, 0)) || isLarge) {
                // 4点到12点，今天0点到现在
                LocalDateTime.of(today, LocalTime.MIN).atZone(zoneId).toInstant()
            } else {
                // 12点以后，今天12点到现在
                isStartOfToday = true
                LocalDateTime.of(today, LocalTime.of(12, 0)).atZone(zoneId).toInstant()
            }
        }
        // Only in the afternoon case do the two starts differ: the chart starts at noon, but the
        // total and the ranking still cover the whole day.
        val startTime = if (isStartOfToday) {
            LocalDateTime.of(today, LocalTime.MIN).atZone(zoneId).toInstant()
        } else {
            startTimeForUnitList
        }

        // Before 04:00 the range ends at yesterday's last instant, so today's early hours are left
        // out.
        val endTime = if (timeWindow == 3600000L && now.isBefore(LocalTime.of(4, 0))) { // 按小时统计并且是凌晨0点到4点，昨天24小时
            LocalDateTime.of(yesterday, LocalTime.MAX).atZone(zoneId).toInstant()
        } else {
            ZonedDateTime.now().toInstant()
        }

        val timeLabels = mutableListOf<String>()
        val dateLabels = mutableListOf<String>()
        // Each label pair matches its range; the large card always spans a full day with four
        // marks.
        if (timeWindow == 3600000L) {
            if (isLarge) {
                timeLabels.addAll(listOf(TIME_0, TIME_8, TIME_16, TIME_24))
            } else if (isYesterday) {
                timeLabels.addAll(listOf(TIME_0, TIME_24))
            } else if (isStartOfToday) {
                timeLabels.addAll(listOf(TIME_12, TIME_24))
            } else {
                timeLabels.addAll((listOf(TIME_0, TIME_12)))
            }
        } else {
            dateLabels += getFormatDateLabels(isLarge).toList()
        }
        PhoneManagerLog.info(TAG, "getStartAndEndTime:  startTime: ${startTime.atZone(zoneId)}, startTimeForUnitList: ${startTimeForUnitList.atZone(zoneId)}, endTime: ${endTime.atZone(zoneId)}, isYesterday: $isYesterday")
        return TimeResult(startTime, startTimeForUnitList, endTime, isYesterday, timeLabels, dateLabels)
    }

    // 获取新的排名前4的APP数据
    private fun getAppUsageList(context: Context, startTime: Instant, endTime: Instant, timeWindow: Long, queryTime: Long): List<NetUsageEntity> {
        // Apps with nonzero mobile data are sorted by usage, descending, then walked in that
        // order. Uids the check rejects are skipped, and the walk stops at four. An empty list
        // results when none qualify.
        val result = mutableListOf<NetUsageEntity>()
        val resultTemp = mutableListOf<NetUsageEntity>()

        val appUsageMap = NetUsageUtils.getApplicationQuerySummaryMap(context, startTime.toEpochMilli(), endTime.toEpochMilli())
        for (item in appUsageMap) { // 1. 先过滤掉使用量为零的
            val uid = item.key
            val querySummary = item.value
            if (querySummary.mobileTotalData > 0) {
                NetUsageEntity(uid, querySummary.mobileTotalData, startTime.toEpochMilli(), queryTime, timeWindow).apply { result.add(this) }
            }
        }

        if (result.size > 1) { // 2. 再根据总流量降序排序
            result.sortByDescending { it.mobileTotalData }
        }

        for (item in result) {
            if (!NetUsageUtils.checkUidInstalledAndExistLaunchIntent(item.packageUid, context)) continue  // 3. 再过滤掉未安装的APP，或者是没有launchIntent的APP
            resultTemp.add(item)
            if (resultTemp.size == APP_COUNT) break // 4. 最后只取前4个，不够的按实际数量返回
        }

        val packageManager = context.packageManager
        resultTemp.take(APP_COUNT).forEach {
            // Uses the first package name for the uid, or null if there is none; the caller shows
            // null as an empty string.
            it.label = packageManager.getPackagesForUid(it.packageUid)?.firstOrNull()
        }
        PhoneManagerLog.info(TAG, "getAppUsageList: cost time ${System.currentTimeMillis() - queryTime} ms")
        return resultTemp.take(APP_COUNT)
    }

    // 获取按小时或者按天的数据列表
    private fun getUnitUsageList(context: Context, startTime: Instant, endTime: Instant, timeWindow: Long, queryTime: Long): List<UsageData> {
        // Walks from startTime in steps of timeWindow, clipping the last bucket to endTime and
        // making one query per bucket. Hourly from 12:00 to 14:30 gives 12:00 to 13:00, 13:00 to
        // 14:00 and 14:00 to 14:30. A step that lands exactly on endTime adds a zero-length
        // bucket. timeWindow must be positive, or the loop never ends.
        val unitUsageList = mutableListOf<UsageData>()
        var xStartTime = startTime
        while (xStartTime.isBefore(endTime) || xStartTime == endTime) {
            val xEndTime = xStartTime.plusMillis(timeWindow)
            val realEndTime = if (xEndTime.isAfter(endTime)) endTime else xEndTime
            val usageData = NetUsageUtils.getUsageFromSummaryTotal(context, xStartTime.toEpochMilli(), realEndTime.toEpochMilli())
            // Each result is tagged with the window and the shared query time before it is added.
            usageData.apply {
                setTimeWindow(timeWindow)
                setSavedTimeMillis(queryTime)
            }.apply { unitUsageList.add(this) }
            xStartTime = xEndTime
        }
        PhoneManagerLog.info(TAG, "getUnitUsageList: cost time ${System.currentTimeMillis() - queryTime} ms")
        return unitUsageList
    }
}
