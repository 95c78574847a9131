/*
 * A TypedFlow that also exposes a current value of type T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ValueHolder4<T> : TypedFlow<T> {

    val value: T
}
