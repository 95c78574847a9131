/*
 * Sends status updates and log messages from this app to an external tool's content provider. It
 * also offers helpers for config writes, the environment type, scans, job scheduling and
 * relaunching the main screen. Every outgoing message in the file goes through callClient, which
 * launches on a lazily created background scope, so senders never wait for the provider. The
 * top-level flags hold shared state: logEnabled and debugEnabled gate sendLogIfEnabled. The
 * pending flags let sendStatusUpdate send each of its three items once for every time the flag is
 * set.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.pmdtool

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacks
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusPair
import com.avast.android.sdk.antivirus.partner.obfuscated.DebugLogMessage
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

/**
 * sendLogIfEnabled sends when either this flag or debugEnabled is true.
 */
var logEnabled: Boolean = false
var debugEnabled: Boolean = false
var updateStatusPending: Boolean = false
/**
 * This flag and the two below it are read and then cleared by sendStatusUpdate, so setting one
 * allows a single update for its item.
 */
var virusNumPending: Boolean = false
var cleanRoomPending: Boolean = false
var optScorePending: Boolean = false

/**
 * Created on the first callClient and shared by every launch it makes afterwards.
 */
private val messageScope: CoroutineScope by lazy {
    CoroutineScope(DispatcherProvider.background())
}

/**
 * Returns at once and sends on messageScope. The call is made only when PackageUtils.isPackageInstalled accepts
 * "com.wm.pmdtool". An unstable client means the death of the provider process does not take this
 * process down. A null client skips the call.
 */
fun callClient(status: String, arg: String?, extra: Bundle?) {
    val context = BaseApplication.appContext
    messageScope.launch {
        if (PackageUtils.isPackageInstalled(context, "com.wm.pmdtool")) {
            context.contentResolver.acquireUnstableContentProviderClient("com.oplus.pmdtool.provider")
                ?.let { client ->
                    try {
                        // The finally block closes the client whether the call succeeds or throws.
                        // A thrown exception is only logged, so callers get neither a result nor
                        // an error back.
                        client.call(status, arg, extra)
                    } catch (e: Exception) {
                        Log.e("PmdtoolMessageHelper", "call has error:" + e.message)
                    } finally {
                        client.close()
                    }
                }
        }
    }
}

fun buildStatusBundle(message: StatusPair): Bundle = Bundle().apply {
    putString("statusItem", message.statusItem)
    putString("statusResult", message.statusResult)
}

/**
 * Details travel as a string array under msgArray, next to the tag and the success flag.
 */
fun buildLogBundle(message: DebugLogMessage): Bundle = Bundle().apply {
    putString("triggerTag", message.getTag())
    putBoolean("isSuccess", message.isSuccess())
    putStringArray("msgArray", message.getDetails())
}

fun getEnvType(): String =
    SharedPreferencesUtil.getValue(
        BaseApplication.appContext,
        "TYPE_ENV",
        "ENV_DEFAULT"
    ) as String

/**
 * Writes the same TYPE_ENV key that getEnvType reads back.
 */
fun setEnvType(type: String) {
    SharedPreferencesUtil.put(BaseApplication.appContext, "TYPE_ENV", type)
}

/**
 * Does nothing when both flags are false. Otherwise the vararg details go out as one array in a
 * SERVER_SEND_LOG call.
 */
fun sendLogIfEnabled(tag: String, isSuccess: Boolean, vararg details: String) {
    if (logEnabled || debugEnabled) {
        callClient(
            "SERVER_SEND_LOG",
            null,
            buildLogBundle(
                DebugLogMessage(tag, isSuccess, details)
            )
        )
    }
}

/**
 * Starts the clear action, blocks the calling thread for one second, then starts the main-activity
 * action. Both intents are limited to the app's own package and carry FLAG_ACTIVITY_NEW_TASK, so a
 * non-Activity context can start them. A null context skips both starts but the sleep still
 * happens.
 */
fun relaunchMainActivity(context: Context?) {
    val clearTop = Intent().apply {
        setPackage("com.oplus.phonemanager")
        action = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    if (context != null) {
        context.startActivity(clearTop)
    }

    Thread.sleep(1000)
    val startMain = Intent().apply {
        setPackage("com.oplus.phonemanager")
        action = "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    if (context != null) {
        context.startActivity(startMain)
    }
}

/**
 * Items other than VIRUS_NUM, OPT_SCORE and AVAIL_CLEAN_ROOM are always sent. For those three, the
 * matching pending flag decides, and it is then reset. Example: with optScorePending true, the
 * first OPT_SCORE call sends and clears the flag; a second OPT_SCORE call is dropped until the
 * flag is set again.
 */
fun sendStatusUpdate(statusItem: String, statusResult: String) {
    var shouldSend = true
    val message = StatusPair(statusItem, statusResult)
    when (statusItem) {
        "VIRUS_NUM" -> shouldSend = virusNumPending
        "OPT_SCORE" -> shouldSend = optScorePending
        "AVAIL_CLEAN_ROOM" -> shouldSend = cleanRoomPending
    }
    // The reset runs even when the flag was already false, which is why the decision above must
    // read the flag first.
    when (statusItem) {
        "VIRUS_NUM" -> virusNumPending = false
        "OPT_SCORE" -> optScorePending = false
        "AVAIL_CLEAN_ROOM" -> cleanRoomPending = false
    }
    if (shouldSend) {
        callClient("UPDATE_STATUS", null, buildStatusBundle(message))
    }
}

/**
 * Unlike sendLogIfEnabled, this sends regardless of the log flags, with details wrapped as a
 * one-element array.
 */
fun sendServerLog(tag: String, isSuccess: Boolean, details: String) {
    callClient(
        "SERVER_SEND_LOG",
        null,
        buildLogBundle(DebugLogMessage(tag, isSuccess, arrayOf(details)))
    )
}

/**
 * A missing or empty key or type ends the call with nothing written.
 */
fun setConfigValue(bundle: Bundle) {
    val key = bundle.getString("key")
    if (key.isNullOrEmpty()) return
    val type = bundle.getString("type")
    if (type.isNullOrEmpty()) return

    // An unrecognized type gives null, and nothing is stored. Bundle's numeric and boolean getters
    // return 0 or false when "value" is absent, so those types still write a value; only STRING
    // with no value is skipped.
    val value: Any? = when (type) {
        "STRING" -> bundle.getString("value")
        "INT" -> bundle.getInt("value")
        "LONG" -> bundle.getLong("value")
        "FLOAT" -> bundle.getFloat("value")
        "BOOLEAN" -> bundle.getBoolean("value")
        else -> null
    }

    if (value != null) {
        PhoneManagerLog.debug("PmdtoolMessageHelper", "setConfigValue key=$key, type=$type, value=$value")
        SharedPreferencesUtil.put(BaseApplication.appContext, key, value)
    }
}

/**
 * Returns no count. It resolves ScanComponent through Koin, using Injector's own scope when
 * Injector is a KoinScopeComponent and the root scope otherwise, then starts handleFullScan and
 * only logs the result code it reports.
 */
fun getVirusNum(context: Context) {
    // A failed lookup is logged and leaves scanComponent null, and the safe call below then skips
    // the scan.
    var scanComponent = runCatching {
        lazy(KoinPlatformTools.defaultLazyMode()) {
            val component: KoinComponent = Injector
            (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                .get<ScanComponent>(ScanComponent::class, null, null)
        }.value
    }.onFailure { error ->
        Log.e("Injector", "inject has error:" + error.message)
    }.getOrNull()

    scanComponent?.handleFullScan(
        context,
        1,
        1
    ) { result: Int ->
        PhoneManagerLog.debug(
            "PmdtoolMessageHelper",
            "scan result code:$result"
        )
    }
}

/**
 * Resolves NotificationCallbacks the same way getVirusNum resolves its component. A null context
 * or a failed lookup does nothing; otherwise the worker is rescheduled with false as the second
 * argument.
 */
fun triggerBackgroundLightScan(context: Context?) {

    context?.let {
        var notificationCallbacks = runCatching {
            lazy(KoinPlatformTools.defaultLazyMode()) {
                val component: KoinComponent = Injector
                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                    .get<NotificationCallbacks>(NotificationCallbacks::class, null, null)
            }.value
        }.onFailure { error ->
            Log.e("Injector", "inject has error:" + error.message)
        }.getOrNull()
        notificationCallbacks?.rescheduleWorker(it, false)
    }

}

fun scheduleSafeCenterJob(context: Context?) {
    val componentName = ComponentName(
        "com.oplus.phonemanager",
        "com.oplus.phonemanager.safejob.SafeCenterJobService"
    )
    PhoneManagerLog.debug("PmdtoolMessageHelper", "Begin triggering SafeCenterJobService(aka.background scan)")
    // The job id 100000 is fixed, so scheduling again replaces a pending job with that id. The job
    // runs no sooner than 1000 ms after scheduling.
    val builder = JobInfo.Builder(100000, componentName)
    builder.setMinimumLatency(1000)

    // With a null context the nullable cast yields null, so nothing is scheduled.
    val scheduler = context?.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
    scheduler?.schedule(builder.build())


}
