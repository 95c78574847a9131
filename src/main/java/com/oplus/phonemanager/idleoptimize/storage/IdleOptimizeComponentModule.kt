package com.oplus.phonemanager.idleoptimize.storage

import com.avast.android.sdk.antivirus.partner.obfuscated.IntelligentDataUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import org.koin.dsl.module

object IdleOptimizeComponentModule {
    val module = module {
        // Every injection of IntelligentDataUpdater gets the StorageCardManager object.
        single<IntelligentDataUpdater> { StorageCardManager }    // StorageCardManager 传一个单例实例
    }
}
