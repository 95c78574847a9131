package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A grammar that stores a list of grammars; nested composite grammars are flattened.
 */
internal class CompositeGrammar(
    sourceGrammars: List<PrivateBase>
) : PrivateBase(null), GrammarProvider {
    override val grammars: List<PrivateBase>

    init {
        val list = ArrayList<PrivateBase>()
        // Each child composite flattened its own list in init, so one level of unpacking leaves no
        // composites in the result.
        sourceGrammars.forEach { cb ->
            if (cb is CompositeGrammar) {
                list.addAll(cb.grammars)
            } else {
                list.add(cb)
            }
        }
        grammars = list
    }
}
