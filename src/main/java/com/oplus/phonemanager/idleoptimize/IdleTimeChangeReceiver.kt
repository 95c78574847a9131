/*
 * Handles incoming broadcasts by forwarding work to injected notification callbacks, to memory and
 * badge helpers, and to every registered checker. A date-change action refreshes the toolbar on
 * the calling thread. All other work runs in a background coroutine, which schedules a job and
 * then queues a self-kill message on a shared main-looper handler. A boot-completed action also
 * resets the saved expand size and re-shows the badge count. Because pending kill messages are
 * removed before a new one is queued, each broadcast pushes the process kill another eight seconds
 * into the future.
 */
@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.idleoptimize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.CheckerRegistry
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyCoroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.IReceiverCallBack
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NotificationCallbacks
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.idleoptimize.optimize.MemoryInfoHelper
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.mp.KoinPlatformTools

class IdleTimeChangeReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "IdleTimeChangeReceiver"

        /**
         * One handler on the main looper is shared by every receiver instance, so pending kill
         * messages survive across broadcasts; returning true marks each message as handled.
         */
        private val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
            when (message.what) {
                0 -> { // KILL_SELF
                    PhoneManagerLog.debug(
                        TAG,
                        "handleMessage() "
                            + "what=KILL_SELF."
                            + "  killProcess--kill self(" + StringUtils.toLogString(AppManagerUtils.getProcessName()) + ")",
                    )
                    // This ends the whole app process, not just the receiver, so any work still
                    // running in the process stops with it.
                    Process.killProcess(Process.myPid())
                }
            }

            return@Callback true
        })
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PhoneManagerLog.debug(
            TAG,
            "onReceive: " + intent?.getAction()
        )
        // When the context is null or the platform check fails, nothing runs and no kill is
        // queued.
        if (context == null || !PackageUtils.isAppPlatformAvailable(context)) {
            PhoneManagerLog.debug(TAG, "return because of app-platform unavailability")
            return
        }
        // The date-change refresh runs on the calling thread, before the background coroutine is
        // launched.
        if (isDateChanged(intent?.action)) {
            handleDateChanged(context)
        }
        // onReceive returns before this block finishes, so the work below is not bound to the
        // broadcast's lifetime.
        EmptyCoroutineScope.launch(DispatcherProvider.background()) {
            if (context != null) {
                // Resolve the callbacks through the injector; a failure is logged and skips the update.
                runCatching {
                    // The lazy delegate is read on the next line, so resolution happens inside
                    // runCatching; it uses the Injector's own scope when it is a
                    // KoinScopeComponent, otherwise the root scope.
                    val notificationCallbacks: NotificationCallbacks by lazy(KoinPlatformTools.defaultLazyMode()) {
                        val component: KoinComponent = Injector
                        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                            .get(NotificationCallbacks::class, null, null)
                    }
                    notificationCallbacks
                }.onFailure { error ->
                    Log.e("Injector", "inject has error:" + error.message)
                }.getOrNull()?.scheduleJob(context)
            }
            // Clearing the pending kill first restarts the countdown on each broadcast, for
            // example broadcasts at 0 s and 5 s lead to a kill at about 13 s.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 8000)
            if (context != null) {
                if (isBootCompleted(intent?.action)) {
                    // Only the boot-completed action saves -1 as the expand size and re-shows the
                    // badge count.
                    MemoryInfoHelper.saveExpandSize(context, -1)
                    RedPointManager.reShowBadgeCount(true)
                }
            }
            // Each registered checker gets the same context and intent, and each must implement
            // IReceiverCallBack for the cast to succeed.
            for (checker in CheckerRegistry.checkers) {
                (checker as IReceiverCallBack).onReceive(context, intent)
            }
        }
    }

    /**
     * The toolbar is shown or updated with both flags true; if injection fails, the error is only
     * logged.
     */
    private fun handleDateChanged(context: Context?) {
        context?.let {
            // Resolve the callbacks through the injector; a failure is logged and skips the refresh.
            runCatching {
                val notificationCallbacks: NotificationCallbacks by lazy(KoinPlatformTools.defaultLazyMode()) {
                    val component: KoinComponent = Injector
                    (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                        .get(NotificationCallbacks::class, null, null)
                }
                notificationCallbacks
            }.onFailure { error ->
                Log.e("Injector", "inject has error:" + error.message)
            }.getOrNull()?.showOrUpdateToolbar(it, true, true)
        }
    }

    /**
     * Matches the exact action string; a null action gives false.
     */
    fun isBootCompleted(action: String?): Boolean {
        return action?.equals("oplus.intent.action.BOOT_COMPLETED") ?: false
    }

    /**
     * A null action compares unequal, so it gives false.
     */
    fun isDateChanged(action: String?): Boolean {
        return action == "oplus.intent.action.DATE_CHANGED"
    }
}
