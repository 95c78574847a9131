/*
 * Wraps a ByteChannelSession as a Writer that encodes characters with the given charset onto its
 * output stream.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import io.ktor.utils.io.jvm.javaio.toOutputStream

import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset

fun ByteChannelSession.asWriter(
    charset: Charset
): Writer = OutputStreamWriter(toOutputStream(), charset)
