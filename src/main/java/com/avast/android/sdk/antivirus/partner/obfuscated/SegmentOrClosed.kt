/*
 * Holds a segment or the CLOSED sentinel in one untyped value, telling them apart by identity
 * against CLOSED.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Holds either a [Segment] or the [CLOSED] marker.
 */
@JvmInline
value class SegmentOrClosed<S : Segment<S>>(private val value: Any?) {

    /**
     * The cast is unchecked, so any value other than CLOSED is returned as S.
     */
    @Suppress("UNCHECKED_CAST")
    val segment: S
        get() {
            if (value === CLOSED) throw IllegalStateException("Does not contain segment")
            return value as S
        }

    val isClosed: Boolean get() = value === CLOSED
}
