/*
 * Wraps one read-only String in a PrivateBase subclass without adding behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class TextValue(val text: String) : PrivateBase()
