/*
 * Wraps a constant Char, reports the module's built-in char type for it, and renders it for
 * display as a four-digit hex code point followed by a quoted, escaped form.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class CharSerializer(value: Char) : ConstantValueWrapper<Char>(value) {
    private fun escapeChar(char: Char): String = when (char) {
        '\b' -> "\\b"
        '\n' -> "\\n"
        '\r' -> "\\r"
        '\t' -> "\\t"
        '\u000C' -> "\\f"
        else -> if (char.isPrintableChar()) char.toString() else "?"
    }

    private fun Char.isPrintableChar(): Boolean {
        val type = Character.getType(this).toByte()
        return type != Character.UNASSIGNED &&
                type != Character.LINE_SEPARATOR &&
                type != Character.PARAGRAPH_SEPARATOR &&
                type != Character.CONTROL &&
                type != Character.FORMAT &&
                type != Character.PRIVATE_USE &&
                type != Character.SURROGATE
    }

    override fun getType(module: ModuleDescriptor): SimpleType =
        module.builtIns.charType

    override fun toString(): String = "\\u%04X ('%s')".format(value.code, escapeChar(value))
}
