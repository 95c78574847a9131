/*
 * Sets the receiver's cause through initCause, which throws if a cause was already set.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public fun Throwable.attachCause(cause: Throwable) {
  initCause(cause)
}
