/*
 * Picks PrettyJsonWriter when the config enables prettyPrint, otherwise a plain JsonValueWriter
 * over the same output.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal object JsonWriterFactory {
    @JvmStatic
    fun createJsonWriter(sb: JsonOutput, json: JsonConfig): JsonValueWriter {
        return if (json.options.prettyPrint) PrettyJsonWriter(sb, json) else JsonValueWriter(sb)
    }
}
