/*
 * Internal interface whose two extensions attach result-producing suspend blocks to select
 * clauses.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ChannelBuilder<R> {
    operator fun SelectClause0.invoke(block: suspend () -> R)

    fun <Q> SelectClause1<Q>.produceWith(block: suspend (Q) -> R)
}
