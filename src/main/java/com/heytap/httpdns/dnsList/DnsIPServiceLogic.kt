/*
 * Looks up the cached AddressInfo for a host under the current carrier, loading it from the HTTP
 * DNS database when needed. All instances in the process share one cache, which is created on
 * first use with the executor of whichever instance gets there first. Device info is read once per
 * instance and supplies the carrier text that goes into the cache key.
 */
package com.heytap.httpdns.dnsList

import com.avast.android.sdk.antivirus.partner.obfuscated.DataRequestFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.DnsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.GlsbBridge
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpUtils
import com.heytap.common.bean.DnsType
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import java.util.concurrent.ExecutorService

/**
 * 本地解析的核心逻辑
 * 包括查询本地Data Store,同步缓存对象
 */
class DnsIPServiceLogic(
    private val dnsConfig: DnsConfig,
    val deviceResource: DeviceResource,
    val database: HttpDnsDao
) {

    companion object {

        @Volatile
        private var sharedCache: DataRequestFactory<AddressInfo>? = null

        /**
         * The volatile read skips the lock once the cache exists. The second check inside the lock
         * stops two threads from each creating a cache.
         */
        fun getOrCreateCache(requestExecutor: ExecutorService): DataRequestFactory<AddressInfo> {
            return sharedCache ?: synchronized(DnsIPServiceLogic::class.java) {
                sharedCache ?: DataRequestFactory.create<AddressInfo>(requestExecutor).also {
                    sharedCache = it
                }
            }
        }
    }

    private val cacheLazy = lazy {
        getOrCreateCache(deviceResource.executor)
    }

    private val cache: DataRequestFactory<AddressInfo>
        get() = cacheLazy.value

    private val deviceInfoLazy = lazy {
        deviceResource.deviceInfo
    }

    private val deviceInfo: GlsbBridge
        get() = deviceInfoLazy.value

    /**
     * 缓存key
     */
    fun buildCacheKey(host: String, carrier: String?): String {
        val secKey = dnsConfig.carrier.takeIf { it.isNotBlank() }
            ?: "-1"
        // A null carrier is joined as the text null. For example, host a.com, carrier 46000 and a
        // blank config carrier give a.com46000-1.
        return host + carrier + secKey
    }

    fun getCache(): DataRequestFactory<AddressInfo> {
        return cache
    }

    /**
     * 仅查缓存
     */
    fun getLocalAddressInfo(host: String): AddressInfo? {
        val carrier = deviceInfo.getSecondaryText()
        val key = buildCacheKey(host, carrier)
        return cache.query {
            // The loader returns at most one element, so a missing row gives an empty list and the
            // method returns null.
            database.queryAddressInfo(host, DnsType.TYPE_HTTP, HttpUtils.formatCarrier(carrier))
                ?.let { listOf<AddressInfo>(it) }.orEmpty()
        }
            .withKey(key)
            .get()
            .firstOrNull()
    }
}
