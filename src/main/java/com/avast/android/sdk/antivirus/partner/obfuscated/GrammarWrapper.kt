/*
 * Grammar subclass that also implements Source2 and returns the wrapped Grammar from getSource.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class GrammarWrapper(private val grammar: Grammar) : Grammar(), Source2 {
    override fun getSource(): Grammar {
        return grammar
    }
}
