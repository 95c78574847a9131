package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The mode used to write pretty JSON.
 *
 * @param writer The output to write JSON.
 * @param json The configuration for JSON.
 */
class PrettyJsonWriter(writer: JsonOutput, private val json: JsonConfig) : JsonValueWriter(writer) {
    private var depth = 0

    /**
     * Each enable adds one indent level; endContainer takes one away.
     */
    override fun enable() {
        isEnabled = true
        ++depth
    }

    override fun disable() {
        isEnabled = false
        writeString("\n")
        // Newline, then the indent string once per level; depth 2 writes it twice.
        for (i in 0 until depth) writeString(json.configuration.indent)
    }

    override fun beginContainer() = writeChar(' ')
    override fun endContainer() {
        --depth
    }
}
