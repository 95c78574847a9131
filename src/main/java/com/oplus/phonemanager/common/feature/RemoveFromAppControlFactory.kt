@file:OptIn(KoinInternalApi::class)

package com.oplus.phonemanager.common.feature

import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition

class RemoveFromAppControlFactory(
    private val thisInject: KoinComponent, private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {

    override fun invoke(): Any? {
        // Scope is chosen by whether thisInject is a KoinScopeComponent. Each invoke performs a new
        // lookup of AppControlComponent with the stored qualifier and parameters.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get<AppControlComponent>(AppControlComponent::class, qualifier, parameters)
    }

}
