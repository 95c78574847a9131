package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Factory for wrapping strings as named objects.
 */
object NamedObjectFactory {
    /**
     * Creates a named object from a string.
     */
    @JvmStatic
    public fun createNamedObject(name: String): StringValue = StringValue(name)
}
