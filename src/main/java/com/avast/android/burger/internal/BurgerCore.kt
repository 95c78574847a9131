/*
 * Accepts analytics events into a shared channel and starts the periodic work around them. Events
 * offered here reach whichever consumer drains the injected channel, and offering never suspends.
 * Calling start queues the initial heartbeat event, evaluates the current config bundle and
 * schedules heartbeat and device-info work, while scheduleImmediateEventQueueFlush asks for a
 * one-time upload; both launch on a supervised scope.
 */
package com.avast.android.burger.internal

import com.avast.android.burger.internal.scheduling.HeartBeatWorker
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.burger.internal.scheduling.Scheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigOptions
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.ThrottleStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class BurgerCore constructor(
    val configProvider: ConfigProvider,
    val dynamicConfig: ConfigOptions<*>,
    private val scheduler: Scheduler,
    private val settings: ThrottleStore,
    private val configChangeListener: ConfigChangeListenerImpl,
    private val channel: Channel<AnalyticsEvent>,
    dispatcher: CoroutineDispatcher
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    init {
        // Registered at construction, before start, so the listener is attached from the outset.
        dynamicConfig.registerListener(configChangeListener)
    }

    fun offerEvent(event: AnalyticsEvent){
        // trySend does not wait; when the channel rejects the event, it is logged and dropped.
        if (channel.trySend(event).isFailure) {
            Logs.events.info("Following event was discarded: $event")
        }
    }

    fun start() {
        scope.launch {
            HeartBeatWorker.addHeartbeatEvent(configProvider.config, settings, false, channel)
            configChangeListener.evaluateBundle(dynamicConfig.getConfigBundle())
            scheduler.scheduleRegular(
                configProvider.config.heartBeatInterval,
                Scheduler.WorkType.HEARTBEAT
            )
            // Device info is scheduled only when the throttle store does not mark it throttled.
            if (!settings.isDeviceInfoThrottled) {
                scheduler.scheduleOneTime(Scheduler.WorkType.DEVICE_INFO)
            }
        }
    }

    fun scheduleImmediateEventQueueFlush() {
        scope.launch {
            scheduler.scheduleOneTime(Scheduler.WorkType.UPLOAD)
        }
    }
}
