/*
 * Keeps a lock-free linked list of listener nodes for each Definition key, and dispatch calls
 * every handler under one key with a single value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode

class ListenerRegistry {
    private val listeners = ImmutableMapHolder<Definition<*>, LockFreeLinkedListHead>()

    fun <T> dispatch(key: Definition<T>, value: T) {
        var errorAccumulator: Throwable? = null
        val directory = listeners.get(key) ?: return
        var node: LockFreeLinkedListNode = directory.next as LockFreeLinkedListNode
        // The head is a sentinel, so the walk starts after it and stops when it comes back to it,
        // skipping other node types.
        while (node != directory) {
            if (node is ListenerNode) {
                try {
                    (node.getHandler() as Function1<T, Unit>).invoke(value)
                } catch (t: Throwable) {
                    // An error does not stop the walk: the first one is kept, later ones are
                    // suppressed into it, and it is thrown only after all handlers have run.
                    if (errorAccumulator != null) {
                        ThrowableUtils.addSuppressed(errorAccumulator, t)
                    } else {
                        errorAccumulator = t
                    }
                }
            }
            node = node.nextNode
        }
        if (errorAccumulator != null) throw errorAccumulator
    }

    private class ListenerNode : LockFreeLinkedListNode(), DisposableHandle {
        private var handler: Function1<*, Unit>? = null
        /**
         * Unlinks the node so later dispatches skip it.
         */
        override fun dispose() {
            remove()
        }

        fun getHandler(): Function1<*, Unit>? = handler
    }
}
