/*
 * Combines a coroutine scope and a send channel, and asChannel returns the channel view.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.channels.SendChannel

interface ChannelSource<E> : CoroutineScope, SendChannel<E> {
    fun asChannel(): SendChannel<E>
}
