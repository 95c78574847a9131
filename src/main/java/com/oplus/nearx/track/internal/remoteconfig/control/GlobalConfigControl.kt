/*
 * Binds the base control to the global tracking config. The parser maps every entity class to one
 * config name, chosen by isTest, at version 1. subscribe turns that config into a stream of
 * GlobalConfigEntity lists delivered to a callback.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity

class GlobalConfigControl (appId: Long, isTest: Boolean) : BaseControl(appId,
    GLOBAL_CONFIG_PRODUCT_ID,
    TrackConfig.region, false) {
    private var subscription: Disposable? = null
    /**
     * Test instances read TrackGlobalConfig3_test and all others read TrackGlobalConfig3. The
     * parser and subscribe both use this same name.
     */
    private val configName: String = if (isTest) {
        GLOBAL_CONFIG_NAME_TEST
    } else {
        GLOBAL_CONFIG_NAME
    }

    override fun getConfigParser(): ConfigParser {
        return object : ConfigParser {
            /**
             * The service class is ignored, so every entity type resolves to the same name and
             * version.
             */
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return Pair(configName, 1)
            }
        }
    }

    override fun getEntityClasses(): List<Class<*>> {
        return listOf(GlobalConfigEntity::class.java)
    }

    /**
     * The control is destroyed before the subscription. A failing dispose is swallowed so that
     * destroy still completes.
     */
    override fun destroy() {
        super.destroy()
        runCatching {
            subscription?.dispose()
            subscription = null
        }
    }

    fun subscribe(subscriber: (List<GlobalConfigEntity>) -> Unit) {
        // An empty list is supplied as the default value, and work is scheduled on the io
        // scheduler. Failures are only logged at debug level and never reach the subscriber.
        subscription = getConfigCtrl()
            .from<List<GlobalConfigEntity>>(configName)
            .defaultValue(emptyList())
            .observableList(GlobalConfigEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber)
            {
                LogHelper.getLogger().debug(
                    TAG, "subscribe error: ${it.message}"
                )
            }
    }

    companion object {
        private const val TAG = "GlobalConfigControl"
        private const val GLOBAL_CONFIG_PRODUCT_ID = "YOUR_GLOBAL_CONFIG_PRODUCT_ID"
        private const val GLOBAL_CONFIG_NAME = "TrackGlobalConfig3"
        private const val GLOBAL_CONFIG_NAME_TEST = "TrackGlobalConfig3_test"
    }
}
