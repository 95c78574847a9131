/*
 * Wraps a PrivateBase and exposes it unchanged as the Source2 source.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class GrammarWrapper2(private val grammar: PrivateBase) : PrivateBase(), Source2 {
    override val source: PrivateBase
        get() = grammar
}
