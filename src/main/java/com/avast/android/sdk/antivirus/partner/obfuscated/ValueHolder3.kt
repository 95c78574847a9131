package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Holds a value that never changes.
 */
internal class ValueHolder3(
    rw: Name?,
    private val value: Any
    ) : NamedEntry(rw = rw, default = null),
        ValueProvider {

    /**
     * Returns the constructor value on every call.
     */
    override fun getValue(): Any {
        return value
    }
}
