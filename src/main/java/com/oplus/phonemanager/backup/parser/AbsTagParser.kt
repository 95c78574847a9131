/*
 * Base for chaining XML tag handlers, each one linked to the next through nextParser.
 */
package com.oplus.phonemanager.backup.parser

import org.xmlpull.v1.XmlPullParser

abstract class AbsTagParser {
    var nextParser: AbsTagParser? = null

    /**
     * Returns the new parser rather than this, so setup calls can extend the chain.
     */
    fun setNonNullNextParser(parser: AbsTagParser): AbsTagParser {
        this.nextParser = parser
        return parser
    }

    abstract fun parseStartTag(tagName: String, text: String, xmlParser: XmlPullParser? = null)

    abstract fun parseEndTag(tagName: String)
}
