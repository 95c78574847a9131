/*
 * Provider functions that hand out the collector's analytics message channel, a ConfigProvider's
 * config, and DispatcherProvider's background dispatcher as the IO dispatcher.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.android.burger.internal.BurgerMessageCollector
import kotlinx.coroutines.CoroutineDispatcher

object CoroutineProviders {

    fun provideMessageFlow(collector: BurgerMessageCollector): MessageChannel<AnalyticsEvent> =
        collector.h()

    fun extractConfig(configProvider: ConfigProvider): AnalyticsConfig = configProvider.config

    fun provideIoDispatcher(): CoroutineDispatcher = DispatcherProvider.background()
}
