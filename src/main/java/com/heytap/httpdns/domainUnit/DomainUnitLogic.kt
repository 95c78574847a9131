/*
 * Stores and looks up the domain unit set for a host, keeping a process-wide cache and the HTTP
 * DNS database together. Saving stamps the entity with the configured carrier and the device
 * iconUrl, then writes it to the cache under a host#carrier key and to the database. Lookups use
 * the same key and keep only database rows whose stamps match the current values. As a result, a
 * change of carrier or iconUrl hides older rows.
 */
package com.heytap.httpdns.domainUnit

import com.avast.android.sdk.antivirus.partner.obfuscated.CallStatsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.DataRequestFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.DnsConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.Logger8
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceResource
import java.util.concurrent.ExecutorService

/**
 * 独立域名单元，模块内核心逻辑
 * 包括查询本地Data Store,同步缓存对象
 */
class DomainUnitLogic(
    private val dnsConfig: DnsConfig,
    private val deviceResource: DeviceResource,
    private val databaseHelper: HttpDnsDao,
    private val statHelper: CallStatsReporter?
) {

    companion object {

        private val TAG = "DnUnitLogic"

        private val DEFAULT_SUFFIX = "-1"

        val SPECIAL_NULL_SET = "special-null-set"

        @Volatile
        private var sharedCache: DataRequestFactory<DomainUnitEntity>? = null

        /**
         * The volatile read followed by a recheck under the lock means only one cache is created
         * per process, even when first calls run at the same time.
         */
        fun getOrCreateCache(requestExecutor: ExecutorService): DataRequestFactory<DomainUnitEntity> {
            return sharedCache ?: synchronized(DomainUnitLogic::class.java) {
                sharedCache ?: DataRequestFactory.create<DomainUnitEntity>(requestExecutor).also {
                    sharedCache = it
                }
            }
        }
    }

    private val loggerLazy = lazy {
        deviceResource.logger
    }

    private val logger: Logger8
        get() = loggerLazy.value

    private val cacheLazy = lazy {
        getOrCreateCache(deviceResource.executor)
    }

    private val cache: DataRequestFactory<DomainUnitEntity>
        get() = cacheLazy.value

    /**
     * 缓存key
     */
    fun buildCacheKey(host: String): String {
        val secKey =
            dnsConfig.carrier.let { if (it.isBlank()) DEFAULT_SUFFIX else it }
        // A blank carrier falls back to -1, so host a.com with no carrier maps to a.com#-1.
        return host + "#" + secKey
    }

    /**
     * 直接保存
     */
    fun saveDomainUnit(
        host: String,
        dnUnitSet: String,
        expiredTime: Long,
        type: String,
        sync: Boolean
    ): Boolean {
        // An empty host or set returns false before anything is logged or stored.
        if (host.isEmpty() || dnUnitSet.isEmpty()) {
            return false
        }
        logger.log(
            TAG,
            "directSave. host:$host, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type , sync:$sync"
        )
        val dnUnitEntity = DomainUnitEntity(
            dnUnitSet,
            0,
            host
        )
        val key = buildCacheKey(host)
        dnUnitEntity.aug = dnsConfig.carrier
        dnUnitEntity.adg = deviceResource.deviceInfo.iconUrl
        // The entity goes into the cache as a one-element list, the same list shape the query
        // loader returns.
        cache.getStore().put(key, listOf(dnUnitEntity))
        databaseHelper.saveDomainUnit(dnUnitEntity)
        return true
    }

    /**
     * 仅查本地
     */
    fun getLocalDnUnitSet(host: String): String? {
        val key = buildCacheKey(host)
        return cache.query {
                val current = dnsConfig.carrier
                // The filters compare against the stamps set in saveDomainUnit, so rows saved
                // under another carrier or iconUrl are dropped. The first row that remains
                // supplies the set, or the method returns null if none remain.
                databaseHelper.queryDomainUnits(host)
                    .filter { it.aug == current }
                    .filter { it.adg == deviceResource.deviceInfo.iconUrl }
            }
            .withKey(key)
            .get()
            .firstOrNull()
            ?.dnUnitSet
    }

    fun getCache(): DataRequestFactory<DomainUnitEntity> {
        return cache
    }

    fun getDatabase(): HttpDnsDao {
        return databaseHelper
    }

    fun getDnsConfig(): DnsConfig {
        return dnsConfig
    }

    fun getDeviceResource(): DeviceResource {
        return deviceResource
    }

}
