/*
 * Adds a ByteReadChannel property to the x interface it extends.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.ByteReadChannel

import kotlinx.coroutines.x

interface ChannelJob : x {
    val channel: ByteReadChannel
}
