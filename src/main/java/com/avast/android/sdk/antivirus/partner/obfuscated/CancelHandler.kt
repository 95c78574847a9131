/*
 * An abstract cancellation callback that is also a node in a lock-free linked list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal abstract class CancelHandler : LockFreeLinkedListNode(), Function1<Throwable?, Unit> {
    abstract override fun invoke(cause: Throwable?)
}
