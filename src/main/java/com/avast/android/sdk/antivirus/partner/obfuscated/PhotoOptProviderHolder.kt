/*
 * Exposes one shared DefaultProvider instance as a static field for Java callers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object PhotoOptProviderHolder {

    @JvmField
    val provider: SuppressedExceptionHelper = DefaultProvider()
}
