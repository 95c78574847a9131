/*
 * Holds a clause object plus registration, result-processing and optional cancellation-handler
 * factory functions for ParamSelectClause; the factory defaults to null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class SelectClauseImpl2<P : Any, Q: Any>(
    private val clauseObject: Any,
    override val regFunc: QuadFunction<Any, SelectInstance<*>, Any?, Unit>,
    override val processResFunc: QuadFunction<Any, Any?, Any?, Any?>,
    private val onCancellationConstructor: QuadFunction<SelectInstance<*>, Any?, Any?, UnaryFunction<Throwable?, Unit>?>? = null,
) : ParamSelectClause<P, Q>
