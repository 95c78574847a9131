package com.avast.android.sdk.antivirus.partner.obfuscated

internal class CompositeGrammar(sourceGrammars: List<PrivateBase>) : PrivateBase(null),
    GrammarProvider {

    override val grammars: List<PrivateBase>

    init {
        val grammars = ArrayList<PrivateBase>()
        // A composite's list is already flat, so one level of expansion means the result never
        // holds a CompositeGrammar.
        sourceGrammars.forEach {
            if (it is CompositeGrammar) {
                grammars.addAll(it.grammars)
            } else {
                grammars.add(it)
            }
        }
        this.grammars = grammars
    }
}
