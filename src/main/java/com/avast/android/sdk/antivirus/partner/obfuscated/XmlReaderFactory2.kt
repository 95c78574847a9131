/*
 * Creates XmlEventReader instances backed by PullParserXmlReader over a Reader. It turns any
 * XmlPullParserException raised during construction into an XmlException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.Reader

import nl.adaptivity.xmlutil.XmlException

import org.xmlpull.v1.XmlPullParserException

class XmlReaderFactory2 : XmlReaderFactory {

    @Throws(XmlException::class)
    override fun create(reader: Reader): XmlEventReader {
        try {
            return PullParserXmlReader(reader)
        } catch (ex: XmlPullParserException) {
            throw XmlException(ex)
        }
    }
}
