/*
 * Subscribes to remote config values for one appId and hands each parsed entity or list to a
 * caller's callback, with the subscription set to run on the io scheduler. The ConfigParser links
 * each entity class to its appId-formatted key at version 1, so that getConfigCtrl().from(key) and
 * the class passed to observable refer to the same entry. Each subscribe method keeps its
 * Disposable in its own field, and calling a method again overwrites the earlier reference.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * The config name depends on isTest: for appId 42 it is "compass_42" normally and
 * "compass_42_test" in test mode, and the last argument passed to BaseControl is !isTest.
 */
class AppConfigControl(private val appId: Long, isTest: Boolean) : BaseControl(
    appId,
    "compass_%s".format(appId).takeIf { !isTest } ?: "compass_%s_test".format(appId),
    TrackConfig.region,
    !isTest
) {

    private var appConfigSubscription: Disposable? = null
    private var flexibleConfigSubscription: Disposable? = null
    private var blackEntitySubscription: Disposable? = null
    private var eventRuleSubscription: Disposable? = null
    // Each key embeds the appId, so appId 42 gives "BUSINESS_42_CONFIG", and the parser below
    // resolves entity classes to these same strings.
    private val appConfigKey = "BUSINESS_%s_CONFIG".format(appId)
    private val flexibleConfigKey = "BUSINESS_%s_CONFIG_FLEXIBLE".format(appId)
    private val blackListKey = "BUSINESS_%s_BanList_V3".format(appId)
    private val eventRuleKey = "BUSINESS_%s_EventRule_V3".format(appId)

    override fun getConfigParser(): ConfigParser = object : ConfigParser {
        // Any class not listed here gets an empty key with version 1.
        override fun configInfo(service: Class<*>): Pair<String, Int> = when {
            service == EventRuleEntity::class.java -> Pair(eventRuleKey, 1)
            service == AppConfigEntity::class.java -> Pair(appConfigKey, 1)
            service == AppConfigFlexibleEntity::class.java -> Pair(flexibleConfigKey, 1)
            service == EventBlackEntity::class.java -> Pair(blackListKey, 1)
            else -> Pair("", 1)
        }
    }

    // Lists EventRuleEntity, AppConfigEntity and EventBlackEntity for the base control.
    override fun getEntityClasses(): List<Class<*>> = listOf(
        EventRuleEntity::class.java,
        AppConfigEntity::class.java,
        EventBlackEntity::class.java
    )

    // A failure is only logged under the "AppConfigControl" tag, and the subscriber is not told
    // about it.
    fun subscribeAppConfigEntityControl(subscriber: (AppConfigEntity) -> Unit) {
        appConfigSubscription = getConfigCtrl()
            .from(appConfigKey)
            .defaultValue(AppConfigEntity())
            .observable(AppConfigEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber, {
                LogHelper.getLogger().error(
                    "AppConfigControl", "appConfig subscribe error: ${it.message}"
                )
            })
    }

    fun subscribeAppConfigFlexibleEntityControl(subscriber: (AppConfigFlexibleEntity) -> Unit) {
        flexibleConfigSubscription = getConfigCtrl()
            .from(flexibleConfigKey)
            .defaultValue(AppConfigFlexibleEntity())
            .observable(AppConfigFlexibleEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber, {
                LogHelper.getLogger().error(
                    "AppConfigControl", "appFlexibleConfig subscribe error: ${it.message}"
                )
            })
    }

    // Uses observableList because the ban list arrives as a list, with an empty list given as the
    // default value.
    fun subscribeBlackEntityControl(subscriber: (List<EventBlackEntity>) -> Unit) {
        blackEntitySubscription = getConfigCtrl()
            .from(blackListKey)
            .defaultValue(emptyList())
            .observableList(EventBlackEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber, {
                LogHelper.getLogger().error(
                    "AppConfigControl", "blackEntity subscribe error: ${it.message}"
                )
            })
    }

    // Unlike the other subscribe methods, this one passes failures to the caller's error callback
    // instead of logging them.
    fun subscribeEventRule(
        subscriber: (List<EventRuleEntity>) -> Unit,
        error: (Throwable) -> Unit
    ) {
        eventRuleSubscription = getConfigCtrl()
            .from(eventRuleKey)
            .defaultValue(emptyList())
            .observableList(EventRuleEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(subscriber, error)
    }

    companion object
}
