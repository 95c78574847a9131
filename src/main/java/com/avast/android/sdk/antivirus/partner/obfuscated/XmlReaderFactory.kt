/*
 * Builds an XmlEventReader over a java.io.Reader.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.Reader

interface XmlReaderFactory {
    fun create(reader: Reader): XmlEventReader
}
