/*
 * Wraps a fixed argument array as a lambda that builds a Koin ParametersHolder from it on each
 * call.
 */
package com.oplus.phonemanager.dependeninjectability

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf


class InjectFactoryInstanceLambda(
    private val parameters: Array<out Any?>
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        @Suppress("SpreadOperator")
        return parametersOf(*parameters)
    }
}
