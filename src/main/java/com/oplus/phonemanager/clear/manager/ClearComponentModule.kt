package com.oplus.phonemanager.clear.manager

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponentImpl
import com.avast.android.sdk.antivirus.partner.obfuscated.b
import com.avast.android.sdk.antivirus.partner.obfuscated.m45
import com.avast.android.sdk.antivirus.partner.obfuscated.nu3
import com.avast.android.sdk.antivirus.partner.obfuscated.t93
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory

/**
 * Koin module providing [ClearComponent] binding.
 */
object ClearComponentModule {
    val module: nu3 = b {
        // One SingleInstanceFactory is handed to all three calls below, and with Kind.Singleton
        // and { ClearComponentImpl } every ClearComponent lookup yields that same object.
        val factory = SingleInstanceFactory(
            BeanDefinition<ClearComponent>(
                m45.e.a(),
                ClearComponent::class,
                null,
                { ClearComponentImpl },
                Kind.Singleton,
                emptyList()
            )
        )
        f(factory)
        g(factory)
        t93(this, factory)
    }
}
