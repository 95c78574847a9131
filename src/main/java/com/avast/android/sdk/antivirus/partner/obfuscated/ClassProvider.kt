package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Supplies the Java class backing this container.
 */
interface ClassProvider : DeclarationContainer {

    fun getTargetClass(): Class<*>
}
