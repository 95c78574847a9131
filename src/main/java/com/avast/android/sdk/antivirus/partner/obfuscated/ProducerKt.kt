/*
 * Creates a ProducerChannelImpl, with no parent Job unless one is passed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.Job

public fun <T> createChannel(parent: Job? = null): ProducerChannel<T> = ProducerChannelImpl<T>(parent)
