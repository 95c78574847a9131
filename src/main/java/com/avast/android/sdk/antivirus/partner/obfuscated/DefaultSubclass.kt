/*
 * Declares an open, module-internal subclass of DefaultBase that adds no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal open class DefaultSubclass : DefaultBase()
