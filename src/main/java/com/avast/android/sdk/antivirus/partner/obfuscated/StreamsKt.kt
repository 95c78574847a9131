/*
 * Adapts a Java Stream to a Kotlin Sequence by passing iterator() on to the stream.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.stream.Stream

fun <T> Stream<T>.asSequence(): Sequence<T> =
    object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence.iterator()
    }
