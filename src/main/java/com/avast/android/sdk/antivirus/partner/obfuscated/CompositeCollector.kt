/*
 * Resolves its strategies to one PrivateBase: the lone entry if there is exactly one, else a
 * CompositeGrammar over all of them.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class CompositeCollector {
    private val strategies = mutableListOf<PrivateBase>()
    
    fun resolve(): PrivateBase {
        return when {
            strategies.size == 1 -> strategies.single()
            else -> CompositeGrammar(strategies)
        }
    }
}
