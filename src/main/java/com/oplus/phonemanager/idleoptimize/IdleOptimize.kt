package com.oplus.phonemanager.idleoptimize

import android.content.Context

import com.avast.android.sdk.antivirus.partner.obfuscated.InjectionContext
import com.avast.android.sdk.antivirus.partner.obfuscated.IntelligentDataUpdater

import java.lang.ref.WeakReference

/**
 * 更新存储卡相关数据
 * @params context 上下文
 */
fun updateIntelligentDataForStorageCard(context: Context) {
    if (hasComponent) {
        val storageCard = InjectionContext.injectFactory<IntelligentDataUpdater>()
        storageCard?.update(WeakReference(context))
    }
}

/**
 * Looked up once and cached, so later calls skip the factory when no updater is available.
 */
private val hasComponent: Boolean by lazy {
    InjectionContext.injectFactory<IntelligentDataUpdater>() != null
}
