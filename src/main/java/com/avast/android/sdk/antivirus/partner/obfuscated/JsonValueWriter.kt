/*
 * Forwards primitive values to a JsonOutput: integer types widen to Long for writeLong, while
 * floating and boolean values are written as their toString text. Names are quoted and plain
 * strings are written as they are. The container hooks are empty for subclasses to override.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal open class JsonValueWriter(@JvmField val writer: JsonOutput) {
    /**
     * Only enable and disable change this flag, and no write method here checks it.
     */
    var isEnabled: Boolean = true
        protected set

    open fun beginContainer() {}

    open fun endContainer() {}

    open fun enable() {
        isEnabled = true
    }

    open fun disable() {
        isEnabled = false
    }

    open fun writeByte(v: Byte) {
        writer.writeLong(v.toLong())
    }

    fun writeChar(v: Char) {
        writer.writeChar(v)
    }

    open fun writeDouble(v: Double) {
        writer.write(v.toString())
    }

    open fun writeFloat(v: Float) {
        writer.write(v.toString())
    }

    open fun writeInt(v: Int) {
        writer.writeLong(v.toLong())
    }

    open fun writeLong(v: Long) {
        writer.writeLong(v)
    }

    fun writeString(v: String) {
        writer.write(v)
    }

    open fun writeShort(v: Short) {
        writer.writeLong(v.toLong())
    }

    open fun writeBoolean(v: Boolean) {
        writer.write(v.toString())
    }

    open fun writeName(value: String) {
        writer.writeQuoted(value)
    }
}
