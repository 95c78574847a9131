/*
 * Extension wrappers on XmlWriter, each forwarding to one XmlStreamCopier method with the writer,
 * the reader and any namespace map. For example, decodeValue calls writeDocument and encodeValue
 * calls writeEvent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal fun XmlWriter.encodeNamespaced(delegate: XmlReader, namespaces: MutableMap<String, String>) =
    XmlStreamCopier.writeMissingNamespaces(this, delegate, namespaces)

internal fun XmlWriter.decodeValue(delegate: XmlReader) =
    XmlStreamCopier.writeDocument(this, delegate)

internal fun XmlWriter.encodeValue(delegate: XmlReader) =
    XmlStreamCopier.writeEvent(this, delegate)

internal fun XmlWriter.encodeNamespacedValue(namespaces: MutableMap<String, String>, delegate: XmlReader) =
    XmlStreamCopier.writeElementContent(this, namespaces, delegate)
