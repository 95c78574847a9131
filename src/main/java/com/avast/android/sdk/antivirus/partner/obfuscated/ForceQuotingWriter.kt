/*
 * Picks how JSON names are written: through writeName when forceQuoting is true, otherwise through
 * writeString.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ForceQuotingWriter(writer: JsonWriter, private val forceQuoting: Boolean): JsonComposer(writer){
    override fun writeName(value: String) {
        if (forceQuoting) {
            super.writeName(value)
        } else {
            super.writeString(value)
        }
    }
}
