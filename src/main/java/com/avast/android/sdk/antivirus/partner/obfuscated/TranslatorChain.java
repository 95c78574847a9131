/*
 * Chains translators, trying each one in the order given at construction. It returns the first
 * nonzero count of consumed input, and returns 0 when no translator applies.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.io.Writer;

@Deprecated
public class TranslatorChain extends Translator {
    private final Translator[] translators;

    public TranslatorChain(Translator... translators) {
        this.translators = ArrayUtils2.clone(translators);
    }

    /** Uses the first translator that consumes any input. */
    @Override
    public int translate(CharSequence charSequence, int i, Writer writer) throws IOException {
        for (Translator translator : this.translators) {
            int translate = translator.translate(charSequence, i, writer);
            // Once one translator consumes input, the later translators are not tried for this
            // position.
            if (translate != 0) {
                return translate;
            }
        }
        return 0;
    }
}
