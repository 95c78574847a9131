package com.oplus.phonemanager.dependeninjectability

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersHolder


class InjectFactoryLambda4Inject(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any {
    override fun invoke(): Any {
        // A KoinScopeComponent supplies its own scope. Any other KoinComponent falls back to the
        // root scope.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        // Looked up again on each invoke as Any::class; a null qualifier or parameters is
        // forwarded as given.
        val factory = scope.get<Any>(Any::class, qualifier, parameters)
        return factory
    }
}
