package com.oplus.phonemanager.grayproduct.data.cloudscan

import com.avast.android.sdk.antivirus.partner.obfuscated.m45
import com.avast.android.sdk.antivirus.partner.obfuscated.nu3
import com.avast.android.sdk.antivirus.partner.obfuscated.t93
import com.avast.android.sdk.antivirus.partner.obfuscated.tu3
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory

/**
 * Module that binds the gray product cloud scanner as a singleton.
 */
object GrayProductComponentModule {

    val module: nu3 = tu3.b {
        // The supplier returns the shared GrayProductCloudScanner.instance, so every lookup of ScanSettingsController
        // yields that one object, not one built by Koin.
        val definition = BeanDefinition<ScanSettingsController>(
            m45.e.a(),
            ScanSettingsController::class,
            null,
            { GrayProductCloudScanner.instance },
            Kind.Singleton,
            emptyList()
        )
        val factory = SingleInstanceFactory(definition)
        f(factory)
        g(factory)
        t93(this, factory)
    }

}
