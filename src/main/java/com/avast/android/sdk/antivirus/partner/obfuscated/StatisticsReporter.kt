/*
 * Each public report method builds a map and passes it through reportKvMap to reportCustomEvent.
 * reportCustomEvent is the only place that reads the enabled flag and calls the statistics SDK's
 * onBaseEvent with APP_ID. Three methods take no context parameter: reportFeedbackShow,
 * reportCardAdded and reportWidgetsCleaned. They use the context saved by init instead, so they
 * send nothing until init has run.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent

/**
 * The app's statistics: each report becomes one event of the statistics SDK, its values as
 * strings. Reports are sent only between [init] with uploading on and [stop] (the user
 * withdrawing the privacy agreement).
 */
object StatisticsReporter {

    private const val APP_ID = 20092
    /**
     * Every report that goes through reportKvMap uses this tag; only direct callers of
     * reportCustomEvent can give another one.
     */
    private const val LOG_TAG = "20092"

    /**
     * Volatile because init, stop and reports can run on different threads. A report that has
     * already passed the check in reportCustomEvent is still sent even if stop runs at the same
     * moment.
     */
    @Volatile
    private var enabled = false

    /**
     * Null until init runs. The reports without a context parameter pass this on and are skipped
     * by the null check while it is null.
     */
    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun stop(context: Context) {
        // Only the flag is cleared and appContext is kept. A later init with uploading on starts
        // reporting again.
        enabled = false
    }

    @JvmStatic
    fun init(context: Context, uploadEnabled: Boolean) {
        // The application context is stored instead of the caller's, so an Activity handed in is
        // not held by this object.
        appContext = context.applicationContext
        // Calling init with false stops reporting just as stop does.
        enabled = uploadEnabled
    }

    @JvmStatic
    fun reportCardClick(context: Context?, params: Map<String, String>) =
        reportKvMap(context, "card_click", params)

    @JvmStatic
    fun reportCardExposure(context: Context, params: Map<String, String>) =
        reportKvMap(context, "card_exposure", params)

    @JvmStatic
    fun reportUninstall(context: Context, appName: String) =
        reportKvMap(context, "app_uninstall", mapOf("app_name" to appName))

    @JvmStatic
    fun reportClick(context: Context?, key: String) = reportKvMap(context, key, emptyMap())

    @JvmStatic
    fun reportCustomEvent(context: Context?, logTag: String, eventId: String, values: Map<String, String>) {
        // Checked before the map is copied or the SDK is called, so a disabled reporter or a null
        // context does no work at all.
        if (!enabled || context == null) return
        // The values are copied into a new HashMap, so changes the caller makes to its map
        // afterwards do not reach the event.
        NearMeStatistics.onBaseEvent(context, APP_ID, CustomEvent(logTag, eventId, HashMap(values)))
    }

    /**
     * The added pair overrides any code_launch already in values. For example, values holding
     * code_launch=x with codeLaunch true sends "true".
     */
    @JvmStatic
    fun reportLaunchSource(context: Context, values: Map<String, String>, codeLaunch: Boolean) =
        reportKvMap(context, "launch_source", values + ("code_launch" to codeLaunch.toString()))

    @JvmStatic
    fun reportEvent(context: Context, eventId: String) = reportKvMap(context, eventId, emptyMap())

    @JvmStatic
    fun reportValue(context: Context, eventId: String, value: Int) =
        reportKvMap(context, eventId, mapOf("value" to value.toString()))

    @JvmStatic
    fun reportFunctionComplete(context: Context?, eventId: String, startTime: Long, endTime: Long, type: String) =
        reportKvMap(
            context, eventId,
            mapOf("start_time" to startTime.toString(), "end_time" to endTime.toString(), "type" to type)
        )

    @JvmStatic
    fun reportFunctionExposure(context: Context?, key: String, count: Int) =
        reportKvMap(context, key, mapOf("count" to count.toString()))

    @JvmStatic
    fun reportFailure(context: Context?, eventId: String, reason: String) =
        reportKvMap(context, eventId, mapOf("reason" to reason))

    /**
     * Each value is turned into a string with toString. For example, null, 3 and true are sent as
     * "null", "3" and "true", so a null value is sent as text rather than left out.
     */
    @JvmStatic
    fun reportKvMap(context: Context?, eventId: String, values: Map<String, Any?>) =
        reportCustomEvent(context, LOG_TAG, eventId, values.mapValues { it.value.toString() })

    @JvmStatic
    fun reportItemClick(context: Context?, key: String, title: String, page: String?, extra: String, newPage: Boolean) =
        reportKvMap(
            context, key,
            mapOf("title" to title, "page" to page.toString(), "extra" to extra, "new_page" to newPage.toString())
        )

    @JvmStatic
    fun reportMainClick(context: Context?, key: String, value: String?, newPage: Boolean) =
        reportKvMap(context, key, mapOf("value" to value, "new_page" to newPage.toString()))

    @JvmStatic
    fun reportClickWithRedPoint(context: Context?, key: String, redPoint: Boolean, redText: Boolean) =
        reportKvMap(context, key, mapOf("red_point" to redPoint.toString(), "red_text" to redText.toString()))

    @JvmStatic
    fun reportFeedbackShow(key: String) = reportKvMap(appContext, "feedback_show", mapOf("key" to key))

    @JvmStatic
    fun reportCardAdded(cardType: String, time: Long, instanceId: String?) =
        reportKvMap(
            appContext, "card_added",
            mapOf("card_type" to cardType, "time" to time.toString(), "instance_id" to instanceId.toString())
        )

    @JvmStatic
    fun reportInstallRisk(context: Context, appNames: String, resDirs: String, installTimes: String, sources: String) =
        reportKvMap(
            context, "install_risk",
            mapOf("app_names" to appNames, "res_dirs" to resDirs, "install_times" to installTimes, "sources" to sources)
        )

    @JvmStatic
    fun reportVirusDetected(context: Context, virusNames: String, safeLevels: String, detectedTimes: String) =
        reportKvMap(
            context, "virus_detected",
            mapOf("virus_names" to virusNames, "safe_levels" to safeLevels, "detected_times" to detectedTimes)
        )

    /**
     * This overload sends parent_page as the text "null".
     */
    @JvmStatic
    fun reportPageEnter(context: Context?, enterTime: Long, page: String?) =
        reportPageEnter(context, enterTime, page, null)

    @JvmStatic
    fun reportPageEnter(context: Context?, enterTime: Long, page: String?, parentPage: String?) =
        reportKvMap(
            context, "page_enter",
            mapOf("enter_time" to enterTime.toString(), "page" to page.toString(), "parent_page" to parentPage.toString())
        )

    /**
     * stayDuration is sent exactly as passed; this method does not compute it from exitTime and
     * enterTime.
     */
    @JvmStatic
    fun reportPageExit(context: Context?, exitType: String, exitTime: Long, enterTime: Long, stayDuration: Long, page: String?) =
        reportKvMap(
            context, "page_exit",
            mapOf(
                "exit_type" to exitType, "exit_time" to exitTime.toString(),
                "enter_time" to enterTime.toString(), "stay_duration" to stayDuration.toString(), "page" to page.toString()
            )
        )

    @JvmStatic
    fun reportWidgetsCleaned(count: Int) =
        reportKvMap(appContext, "widgets_cleaned", mapOf("count" to count.toString()))

    @JvmStatic
    fun reportKeyValue(context: Context, eventId: String, key: String, value: Any?) =
        reportKvMap(context, eventId, mapOf(key to value.toString()))

    @JvmStatic
    fun reportEventIdWithCount(context: Context, eventId: String, value: String, type: Int) =
        reportKvMap(context, eventId, mapOf("value" to value, "type" to type.toString()))

    @JvmStatic
    fun reportFunctionCompleteDefault(context: Context, eventId: String, caller: String) =
        reportKvMap(context, eventId, mapOf("caller" to caller))

    @JvmStatic
    fun reportStatementResult(context: Context, result: String) =
        reportKvMap(context, "statement_result", mapOf("result" to result))

    @JvmStatic
    fun reportTrashScan(context: Context, type: String, size: String, costTime: String) =
        reportKvMap(context, "trash_scan", mapOf("type" to type, "size" to size, "cost_time" to costTime))
}
