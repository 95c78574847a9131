package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.XmlEvent

// Helpers for the attributes, namespaces and events of an XML reader.

internal fun XmlEventReader.attributeIndices(): IntRange = 0 until attributeCount

// Retrieve the current event attributes.
internal fun XmlEventReader.toXmlEventAttributes(): Array<XmlEvent.a?> = Array(attributeCount) {
    // One entry per attribute index, in reader order; no attributes gives an empty array.
    XmlEvent.a(
        getAttributeNamespace(it),
        getLocalName(it),
        getPrefix(it),
        getValue(it),
        getType(it)
    )
}

// Determine whether any of the reader's namespaces has the given prefix.
internal fun XmlEventReader.hasNamespacePrefix(prefix: String): Boolean =
    namespaces.any { it.n() == prefix }

// Write the current event to another writer.
internal fun XmlEventReader.writeTo(writer: XmlEventWriter) {
    // The reader itself is passed, so its current event is what gets written.
    serializer.writeEvent(writer, this)
}
