/*
 * Shares one zero-capacity ByteBuffer and one EmptyHolder13 built with 0 through getters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.nio.ByteBuffer

private val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocate(0)
private val EMPTY_HOLDER: EmptyHolder13 = EmptyHolder13(0)

fun getEmptyBuffer(): ByteBuffer = EMPTY_BUFFER
fun getEmptyHolder(): EmptyHolder13 = EMPTY_HOLDER
