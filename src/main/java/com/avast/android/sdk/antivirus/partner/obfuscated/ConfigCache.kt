/*
 * Holds one app id's remote tracking configuration in volatile fields. Each setter replaces its
 * field whole, so other threads see either the old or the new object, never a map being filled.
 * Rule lists are turned into maps once, on update, so a lookup by group and id needs no search.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * The last remote configuration of one app id, with defaults until it arrives. Rules are kept
 * by "<group>_<id>"; the upload host is the app id's domain for the SDK's region (else its
 * first domain).
 */
class ConfigCache {
    @Volatile
    private var appConfig = AppConfigEntity()
    @Volatile
    private var flexibleConfig = AppConfigFlexibleEntity()
    @Volatile
    private var eventRules: Map<String, EventRuleEntity> = emptyMap()
    @Volatile
    private var blackEventRules: Map<String, EventBlackEntity> = emptyMap()
    @Volatile
    private var uploadHost = ""
    @Volatile
    private var configVersion = ""
    @Volatile
    private var configKey = ""

    fun appConfig(): AppConfigEntity = appConfig

    fun flexibleConfig(): AppConfigFlexibleEntity = flexibleConfig

    fun eventRules(): Map<String, EventRuleEntity> = eventRules

    fun blackEventRules(): Map<String, EventBlackEntity> = blackEventRules

    fun uploadHost(): String = uploadHost

    fun configVersion(): String = configVersion

    fun configKey(): String = configKey

    fun setConfigVersion(version: String) {
        configVersion = version
    }

    fun setConfigKey(key: String) {
        configKey = key
    }

    fun updateAppConfig(config: AppConfigEntity) {
        appConfig = config
    }

    fun updateFlexibleConfig(config: AppConfigFlexibleEntity) {
        flexibleConfig = config
    }

    fun updateEventRules(rules: List<EventRuleEntity>) {
        // For example, group "page" and id "open" give the key "page_open". When two rules share a
        // key, associateBy keeps the later one.
        eventRules = rules.associateBy { "${it.eventGroup}_${it.eventId}" }
    }

    fun updateBlackEntities(rules: List<EventBlackEntity>) {
        blackEventRules = rules.associateBy { "${it.eventGroup}_${it.eventId}" }
    }

    fun updateGlobalDomains(domains: List<AreaHostEntity>) {
        // The match ignores case, so "EU" matches "eu". When no domain matches, the first one is
        // used. An empty list leaves the host as the empty string.
        val domain = domains.firstOrNull { it.region.equals(TrackConfig.region, ignoreCase = true) } ?: domains.firstOrNull()
        uploadHost = domain?.host ?: ""
    }
}
