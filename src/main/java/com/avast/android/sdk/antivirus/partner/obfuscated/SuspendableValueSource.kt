/*
 * Value holder read at once through current() or awaited by suspending.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.x

public interface SuspendableValueSource<out T> : x {
    public fun current(): T

    public suspend fun awaitValue(): T
}
