/*
 * Two entry points for idle optimization. One forwards a storage-card data update to an injected
 * updater when one is available. The other adds today's task readings on a background dispatcher.
 */
package com.oplus.phonemanager.idleoptimize

import android.content.Context

import com.avast.android.sdk.antivirus.partner.obfuscated.IdleOptimizeDb
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyCoroutineScope
import kotlinx.coroutines.launch
import com.avast.android.sdk.antivirus.partner.obfuscated.IntelligentDataUpdater

import java.lang.ref.WeakReference

/**
 * 更新存储卡相关数据
 * @params context 上下文
 */
fun updateIntelligentDataForStorageCard(context: Context) {
    // hasComponent caches whether injection yields an updater; each call still injects a new
    // instance and passes the context only weakly referenced.
    if (hasComponent) {
        val storageCard = Injector.injectFactory<IntelligentDataUpdater>()
        storageCard?.update(WeakReference(context))
    }
}

private val hasComponent: Boolean by lazy {
    Injector.injectFactory<IntelligentDataUpdater>() != null
}

/**
 * Started with the main process: adds today's readings of the idle-optimize tasks in the
 * background.
 */
fun initIdleOptimize(context: Context) {
    EmptyCoroutineScope.launch(DispatcherProvider.background()) {
        IdleOptimizeDb.updateIdleOptimizeDB("ALL")
    }
}
