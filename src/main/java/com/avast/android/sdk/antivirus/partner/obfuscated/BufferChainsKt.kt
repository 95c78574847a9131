package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Makes shared copies of this buffer and all its successors and links the copies into a new chain.
 */
public fun ph0.linkChain(): ph0 {
    // The copy of this buffer becomes the head of the new chain; when D() returns null it is
    // returned alone.
    val copy = C()
    val next = D() ?: return copy

    return linkRemaining(next, copy, copy)
}

private fun linkRemaining(
    source: ph0,
    main: ph0,
    mainSuccessor: ph0
): ph0 {
    var current: ph0? = source
    var tail = mainSuccessor

    do {
        // The non-null assertion holds because the loop exits as soon as current becomes null.
        val copy = current!!.C()
        // Each copy is attached to the previous copy, so the new chain keeps the source order.
        tail.I(copy)

        tail = copy
        current = current.D()
    } while (current != null)

    return main
}

/**
 * Finds the last buffer in the chain starting with this one.
 */
public fun ph0.findLast(): ph0 {
    var current = this

    while (true) {
        current = current.D() ?: return current
    }
}

internal fun ph0?.releaseChain(pool: u14<ph0>) {
    var current = this

    while (current != null) {
        // next is read before G(pool) runs, so the walk continues from the saved value.
        val next = current.B() // DO NOT RELEASE next
        current.G(pool)
        current = next
    }
}

internal fun ph0.readableBytes(): Long {
    return sumReadable(this, 0L)
}

private fun sumReadable(start: ph0, initial: Long): Long {
    var result = initial
    var current = start

    // Each buffer adds k() minus i(); for example, 10 and 4 add 6.
    do {
        val readRemaining = current.k() - current.i()
        result += readRemaining
        current = current.D() ?: break
    } while (true)

    return result
}
