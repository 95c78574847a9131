package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.CharArrayWriter
import java.util.TreeMap
import nl.adaptivity.xmlutil.EventType
import nl.adaptivity.xmlutil.SimpleNamespaceContext
import nl.adaptivity.xmlutil.XmlDeclMode
import nl.adaptivity.xmlutil.XmlException
import nl.adaptivity.xmlutil.core.KtXmlWriter
import nl.adaptivity.xmlutil.util.CompactFragment

/**
 * Utility for reading nested XML content into a [CompactFragment].
 */
internal object XmlFragmentParser {

    /**
     * @brief parse the current tag as a nested xml fragment into a string that can be used for storing/transmitting the data
     * This function starts at the current event and parses this tree into a CompactFragment. It is essential that namespaces are handled correctly.
     *
     * This function will consume the current xml object and all its children.
     *
     * This function allows as input that the reader has not yet started, or is already started. In the
     * first case this function will advance the reader to access the first data. This function will
     * in all cases return with the last data consumed from the reader.
     *
     * @receiver the Xml reader
     */
    @JvmStatic
    fun XmlEventReader.readChildrenAsString(): CompactFragment {
        val out = CharArrayWriter()
        // An unstarted reader is advanced once, and an empty one yields an empty fragment.
        if (!isStarted) {
            if(hasNext()) {
                next()
            } else {
                // There are no child events
                return CompactFragment("")
            }
        }
        // Captured after any advance, so error messages name the element where reading began.
        val name = localName
        try {
            val extraPrefixes = TreeMap<String, String>()

            // Starting on a start tag, the bound is the parent's depth, so depth alone never ends
            // the loop while still inside the element.
            val startDepth: Int = if (eventType == EventType.START_ELEMENT) {
                depth - 1 // This is one level less than the starting depth representing the parent of this node
            } else {
                depth
            }

            var event: EventType? = eventType
            // Reading stops at the document end, at an end tag, or once depth falls below
            // startDepth.
            while (
                event !== EventType.END_DOCUMENT &&
                event !== EventType.END_ELEMENT &&
                depth >= startDepth
            ) {
                when (event) {
                    EventType.START_ELEMENT -> {
                        // Namespace repair is off and no XML declaration is written, so only the
                        // element markup goes into out.
                        KtXmlWriter(out, isRepairNamespaces = false, xmlDeclMode = XmlDeclMode.None).use { delegate ->
                            delegate.f("")
                            val defaultNs = delegate.F0(namespaceURI)

                            XmlWriterUtil.copyNamespaces(this@readChildrenAsString, delegate)

                            if (defaultNs != namespace) {
                                encodeNamespaced(delegate, this@readChildrenAsString, extraPrefixes)
                            }

                            encodeNamespacedValue(delegate, extraPrefixes, this@readChildrenAsString)
                        }
                    }
                    // Empty whitespace is skipped, and non-empty whitespace is escaped the same
                    // way as text.
                    EventType.IGNORABLE_WHITESPACE -> {
                        val text = text
                        if (text.isNotEmpty()) {
                            out.append(escapeText(text))
                        }
                    }

                    EventType.TEXT,
                    EventType.CDSECT -> out.append(escapeText(text))

                    else -> {}
                }

                event = if (hasNext()) next() else null
            }

            // An empty prefix bound to the empty namespace adds nothing, so it is dropped from the
            // fragment's context.
            if (extraPrefixes[""] == "") extraPrefixes.remove("")

            return CompactFragment(SimpleNamespaceContext(extraPrefixes), out.toCharArray())
        } catch (e: XmlException) {
            throw XmlException("Failure to parse children into string at $name", e)
        } catch (e: RuntimeException) {
            throw XmlException("Failure to parse children into string at $name", e)
        }
    }

}
