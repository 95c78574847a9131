package com.oplus.phonemanager.idleoptimize.storage

import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultStorageCardManager
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import org.koin.dsl.module

object IdleOptimizeComponentModule {
    val module = module {
        // Every injection of StorageCardManager gets the same DefaultStorageCardManager object.
        single<StorageCardManager> { DefaultStorageCardManager }    // StorageCardManager 传一个单例实例
    }
}
