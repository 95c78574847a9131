/*
 * Turns analytics events into stored records and schedules their upload. Events arrive through an
 * unlimited channel that one coroutine, started at construction, drains in order via recordEvent.
 * Each event is validated, stamped with the configured type prefix when it has no type, and
 * filtered by topic. It is then appended to the last persisted record or saved as a new one, after
 * which regular upload work is scheduled. After a typed event is handled, events persisted earlier
 * are sent the same way and cleared.
 */
package com.avast.android.burger.internal

import android.content.Context
import com.avast.analytics.sender.proto.Connection
import com.avast.analytics.sender.proto.Event
import com.avast.analytics.sender.proto.Identity
import com.avast.analytics.sender.proto.Product
import com.avast.analytics.sender.proto.Record
import com.avast.android.burger.internal.scheduling.Scheduler
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEncoder
import com.avast.android.sdk.antivirus.partner.obfuscated.AnalyticsEvent
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EventCollector
import com.avast.android.sdk.antivirus.partner.obfuscated.Logs
import com.avast.android.sdk.antivirus.partner.obfuscated.RecordSender
import com.avast.android.sdk.antivirus.partner.obfuscated.TopicFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import javax.inject.Provider

internal class BurgerMessageCollector(
    private val topicFilter: TopicFilter,
    private val persistedEventsManager: EventCollector,
    private val persistedRecordsManager: RecordSender,
    private val configProvider: ConfigProvider,
    private val scheduler: Scheduler,
    private val context: Context,
    private val productProvider: Provider<Product>,
    private val identityProvider: Provider<Identity>,
    private val connectionProvider: Provider<Connection>,
    dispatcher: CoroutineDispatcher
) {

    /**
     * With unlimited capacity, trySend by producers fails only once the channel is closed;
     * elements lost to cancellation are logged.
     */
    val channel =
        Channel<AnalyticsEvent>(
            Channel.UNLIMITED,
            onUndeliveredElement = { Logs.main.warn("Discarding event due to cancellation: $it") }
        )
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    init {
        // A single consumer loop processes events sequentially, so records are written in arrival
        // order.
        scope.launch {
            for (event in channel) {
                recordEvent(event)
            }
        }
    }

    private fun buildRecord(
        eventDetails: Event,
        product: Product,
        identity: Identity,
        connection: Connection?
    ): Record = Record.Builder().apply {
        proto_version(18)
        identity(identity)
        product(product)
        if (connection != null) {
            connection(connection)
        }
        // Inside the builder, event is its own list field; eventDetails is appended to it.
        event(event.plus(eventDetails))
    }.build()

    private suspend fun sendEvent(event: Event, config: AnalyticsConfig) {
        if (topicFilter.isBlocked(event.type)) {
            Logs.events.debug("Event didn't pass the filter: \n%s", AnalyticsEncoder.toDebugString(event))
            return
        }

        val product = productProvider.get()
        val identity = identityProvider.get()
        val connection = connectionProvider.get()
        // Appending to the latest record is tried first; when that returns false, a fresh record
        // holding only this event is saved.
        if (!persistedRecordsManager.appendEventToLastRecord(context, event, product, identity, connection)) {
            persistedRecordsManager.saveRecord(context, buildRecord(event, product, identity, connection))
        }

        // Upload is rescheduled at the configured interval after every event that passes the
        // filter.
        scheduler.scheduleRegular(config.sendingInterval, Scheduler.WorkType.UPLOAD)
    }

    /**
     * Replaces the first entry of the event type with the configured one and sends the event.
     */
    suspend fun stampEventType(event: Event) {
        val config = configProvider.config
        // newBuilder leaves the incoming event unchanged, and the type is copied into a mutable
        // list before index 0 is written.
        val eventToSend = event.newBuilder()
            .apply { type(this.type.toMutableList().apply { set(0, config.productEventTypePrefix) }) }
            .build()
        sendEvent(eventToSend, config)
    }

    private suspend fun processPersistedEvents(config: AnalyticsConfig) {
        // takeIf skips the block for an empty result, so clearEvents runs only after all persisted
        // events were sent; an exception in a send leaves them stored.
        persistedEventsManager.collectEvents(context, config).takeIf { it.isNotEmpty() }
            ?.also { persistedEvents ->
                persistedEvents.forEach { sendEvent(it, config) }
                persistedEventsManager.clearEvents(context)
            }
    }

    private suspend fun recordEvent(event: AnalyticsEvent) {
        Logs.events.debug("Added event:" + event)
        val inEvent = event.event
        if (!AnalyticsEncoder.isValid(inEvent)) {
            Logs.main.debug("Unable to process, invalid proto.")
            return
        }
        if (!AnalyticsEncoder.hasType(inEvent)) {
            // Untyped events go through stampEventType and return early, so persisted events are
            // not processed for them.
            stampEventType(inEvent)
            return
        }

        val config = configProvider.config
        sendEvent(inEvent, config)
        processPersistedEvents(config)
    }

    companion object
}
