package com.oplus.phonemanager.grayproduct.appcontrol

import com.avast.android.sdk.antivirus.partner.obfuscated.m45
import com.avast.android.sdk.antivirus.partner.obfuscated.nl2
import com.avast.android.sdk.antivirus.partner.obfuscated.nu3
import com.avast.android.sdk.antivirus.partner.obfuscated.t93
import com.avast.android.sdk.antivirus.partner.obfuscated.tu3
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory

/**
 * 模块注入
 */
public object AppControlComponentModule {
    /**
     * Kind.Singleton with no qualifier and no secondary types; the lambda returns the Kotlin
     * object itself, so every lookup of nl2 gets the same AppControlRepository.
     */
    public val module: nu3 =
        tu3.b(false, {
            // registers AppControlRepository as the singleton nl2
            val factory = SingleInstanceFactory(
                BeanDefinition<nl2>(
                    m45.e.a(),
                    nl2::class,
                    null,
                    { AppControlRepository },
                    Kind.Singleton,
                    emptyList(),
                )
            )
            f(factory)
            g(factory)
            t93(this, factory)
        }, 1, null)
}
