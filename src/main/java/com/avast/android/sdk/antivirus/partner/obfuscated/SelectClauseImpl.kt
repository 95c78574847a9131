/*
 * Immutable holder that hands back the clause object and the three function values it was built
 * with, one per SelectClause getter. It adds no behavior, so each getter returns exactly its
 * constructor argument.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class SelectClauseImpl<Q>(
        private val clauseObject: Any,
        private val regFunc: QuadFunction<Any, SelectInstance<*>, Any, Unit>,
        private val processResFunc: QuadFunction<Any, Any, Any, Any>,
        private val onCancellationConstructor: QuadFunction<SelectInstance<*>, Any, Any, Function1<Throwable, Unit>>
) : SelectClause<Q> {
    override fun getRegFunc(): QuadFunction<Any, SelectInstance<*>, Any, Unit> = regFunc

    override fun getOnCancellationConstructor(): QuadFunction<SelectInstance<*>, Any, Any, Function1<Throwable, Unit>> = onCancellationConstructor

    override fun getProcessResFunc(): QuadFunction<Any, Any, Any, Any> = processResFunc

    override fun getClauseObject(): Any = clauseObject

}
