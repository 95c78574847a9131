/*
 * Wraps one String value in a PrivateBase subclass.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class StringValue2(val value: String) : PrivateBase()
