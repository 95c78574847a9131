/*
 * A Named item that also exposes a value of any type, possibly null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ValueProvider : Named {
    val value: Any?
}
