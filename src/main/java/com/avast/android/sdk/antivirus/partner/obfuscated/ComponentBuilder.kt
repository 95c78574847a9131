/*
 * ComponentBuilder collects three required inputs, and build turns them into a BurgerComponent.
 * BurgerComponent builds its parts in dependency order. The throttle store, topic filter and
 * record store feed the scheduler and the message collector. The collector's event channel is then
 * shared by the config change listener, the core and the workers. As the EventListener, each
 * inject, register or setValidator call fills a worker's or client's fields from these same
 * instances, so they all share one settings store and one channel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import androidx.work.WorkManager
import com.avast.android.burger.internal.BurgerCore
import com.avast.android.burger.internal.BurgerMessageCollector
import com.avast.android.burger.internal.ConfigChangeListenerImpl
import com.avast.android.burger.internal.dagger.WorkManagerModule
import com.avast.android.burger.internal.scheduling.AndroidWorkerScheduler
import com.avast.android.burger.internal.scheduling.DeviceInfoWorker
import com.avast.android.burger.internal.scheduling.HeartBeatWorker
import com.avast.android.burger.internal.scheduling.UploadWorker
import com.avast.analytics.sender.proto.Event
import kotlinx.coroutines.Dispatchers
import javax.inject.Provider

/**
 * Builds the analytics (Burger) component from the config holder, the host's dynamic config and
 * the context.
 */
class ComponentBuilder private constructor() {
    private var configHolder: ConfigProvider? = null
    private var options: ConfigOptions<*>? = null
    private var context: Context? = null

    fun configHolder(configHolder: ConfigProvider) = apply { this.configHolder = configHolder }

    fun options(options: ConfigOptions<*>) = apply { this.options = options }

    /**
     * Only the application context is kept, so the component does not hold on to an activity.
     */
    fun context(context: Context) = apply { this.context = context.applicationContext }

    /**
     * The checks run in the order context, configHolder, options, and the first one unset throws
     * IllegalStateException. Each build makes a new component with its own stores, scheduler and
     * collector.
     */
    fun build(): EventListener = BurgerComponent(
        checkNotNull(context) { "context not set" },
        checkNotNull(configHolder) { "configHolder not set" },
        checkNotNull(options) { "options not set" }
    )

    companion object {
        @JvmStatic
        fun builder() = ComponentBuilder()
    }
}

/**
 * One of each part of the client: the stored state, the record store, the scheduler, the message
 * collector with its event channel, the config change listener and the core; it hands them to the
 * client, the workers and new events.
 */
internal class BurgerComponent(
    private val context: Context,
    private val configProvider: ConfigProvider,
    options: ConfigOptions<*>
) : EventListener {
    /**
     * The same ThrottleStore goes to the scheduler, the listener, the core, every worker and the
     * client.
     */
    private val settings = ThrottleStore(context)
    private val topicFilter = TopicFilter()
    private val records = RecordStore(configProvider)
    private val scheduler = AndroidWorkerScheduler(settings, WorkManagerModule.getWorkManagerAsync(context))
    /**
     * The three lambdas read configProvider.config each time they run, not once here, so they use
     * whatever config is current.
     */
    private val collector = BurgerMessageCollector(
        topicFilter,
        NoPersistedEvents,
        records,
        configProvider,
        scheduler,
        context,
        { SdkDataProvider.getProduct(context, configProvider.config) },
        { SdkDataProvider.getIdentity(configProvider.config) },
        { SdkDataProvider.getConnection(configProvider.config) },
        Dispatchers.IO
    )
    /**
     * Kotlin runs property initializers from top to bottom, so the collector must be declared
     * before the listener and the core, which take its channel.
     */
    private val configChangeListener = ConfigChangeListenerImpl(
        configProvider, topicFilter, scheduler, settings, collector.channel, Dispatchers.IO
    )
    private val core = BurgerCore(
        configProvider, options, scheduler, settings, configChangeListener, collector.channel, Dispatchers.IO
    )
    private val uploader = RecordUploader(context, records, configProvider)

    override fun initBuilder(builder: AnalyticsEvent.Builder) {
        builder.config = configProvider.config
        // The custom params combine the app's installation time with the config current at the
        // time of the call.
        builder.params = SdkDataProvider.getCustomParams(SdkDataProvider.getInstallationTime(context), configProvider.config)
    }

    override fun inject(worker: HeartBeatWorker) {
        worker.burgerConfig = configProvider.config
        worker.settings = settings
        worker.channel = collector.channel
    }

    override fun inject(worker: UploadWorker) {
        // Defers WorkManager.getInstance until the worker asks for it.
        worker.workManager = Provider { WorkManager.getInstance(context) }
        worker.helper = uploader
        worker.settings = settings
        worker.config = configProvider.config
        worker.channel = collector.channel
    }

    /**
     * Hands the client the same core, settings and provider as the workers.
     */
    override fun setValidator(client: BurgerClient) {
        client.core = core
        client.throttleStore = settings
        client.configProvider = configProvider
    }

    override fun register(worker: DeviceInfoWorker) {
        worker.settings = settings
        worker.channel = collector.channel
    }

    /**
     * No event collector is registered with this client, so there are no persisted events.
     */
    private object NoPersistedEvents : EventCollector {
        override fun initialize(context: Context) {
        }

        override fun collectEvents(context: Context, burgerConfig: AnalyticsConfig): List<Event> = emptyList()

        override fun clearEvents(context: Context) {
        }
    }
}
