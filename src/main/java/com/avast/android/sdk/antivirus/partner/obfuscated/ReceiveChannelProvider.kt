package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Supplies a [ReceiveChannel] of the same element type.
 */
internal interface ReceiveChannelProvider<E> : kotlinx.coroutines.channels.h<E> {
    /**
     * Same element type E as the extended interface.
     */
    val receiveChannel: ReceiveChannel<E>
}
