/*
 * Binds the base control to a per-app domain config whose key embeds appId. It streams
 * AreaHostEntity lists from the controller's AreaHostService to one subscriber at a time.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.AreaHostService
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler

class GlobalDomainControl(appId: Long, isTest: Boolean) : BaseControl(appId,
    BUSINESS_DOMAIN_PRODUCT_ID,
    TrackConfig.region, false) {
    private var subscription: Disposable? = null
    /**
     * appId 1001 gives BUSINESS_1001_DOMAIN, or BUSINESS_1001_DOMAIN_TEST for test instances. The
     * parser and the service both use this key at version 1.
     */
    private val domainKey: String = if (isTest) {
        String.format(BUSINESS_DOMAIN_NAME_TEST, appId)
    } else {
        String.format(BUSINESS_DOMAIN_NAME, appId)
    }

    override fun getConfigParser(): ConfigParser {
        return object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> {
                return Pair(domainKey, 1)
            }
        }
    }

    override fun getEntityClasses(): List<Class<*>> {
        return listOf(AreaHostEntity::class.java)
    }

    fun subscribeDomains(subscriber: (List<AreaHostEntity>) -> Unit) {
        // The previous subscription is disposed first, so after repeated calls only the latest
        // subscriber receives hosts.
        subscription?.dispose()
        subscription = getConfigCtrl()
            .create(AreaHostService::class.java, domainKey, 1)
            .observeHosts()
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber)
            {
                // Errors are logged at debug level and not passed to the subscriber.
                LogHelper.getLogger().debug(
                    TAG, "subscribe error: ${it.message}"
                )
            }
    }

    companion object {
        private const val TAG = "GlobalDomainControl"
        private const val BUSINESS_DOMAIN_PRODUCT_ID = "YOUR_GLOBAL_DOMAIN_PRODUCT_ID"
        private const val BUSINESS_DOMAIN_NAME = "BUSINESS_%s_DOMAIN"
        private const val BUSINESS_DOMAIN_NAME_TEST = "BUSINESS_%s_DOMAIN_TEST"
    }

}
