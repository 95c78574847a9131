/*
 * Copies XML events from an event reader to a writer. writeDocument drains the whole stream, and
 * writeEvent turns the reader's current event into the matching writer call. writeElementContent
 * walks one element's subtree and collects the prefix bindings the writer lacks into a map that
 * the caller supplies.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.EventType

internal object XmlStreamCopier {

	fun writeDocument(
		writer: XmlWriter,
		reader: XmlEventReader
	) {
		while (reader.hasNext()) {
			val type = reader.next()
			when (type) {
				// Document-level events are passed on only while the writer is outside every
				// element, at depth zero or below.
				EventType.START_DOCUMENT,
				EventType.PROCESSING_INSTRUCTION,
				EventType.DOCDECL,
				EventType.END_DOCUMENT -> if (writer.depth <= 0) writer.encodeValue(reader)

				// Ignorable whitespace is kept only when the writer has no indent string of its
				// own.
				EventType.IGNORABLE_WHITESPACE -> if (writer.indentString.isEmpty()) writer.encodeValue(reader)
				else -> writer.encodeValue(reader)
			}
		}
	}

	fun writeEvent(
		writer: XmlWriter,
		reader: XmlEventReader,
	) {

		// Reads the current event without advancing, so the caller must position the reader first.
		val type = reader.eventType
		when (type) {
			EventType.START_DOCUMENT -> writer.startDocument(null, reader.encoding, reader.standalone)

			EventType.PROCESSING_INSTRUCTION -> writer.processingInstruction(reader.text)
			EventType.DOCDECL -> writer.docdecl(reader.text)

			EventType.END_DOCUMENT -> writer.endDocument()

			EventType.IGNORABLE_WHITESPACE -> writer.ignorableWhitespace(reader.text)

			EventType.START_ELEMENT -> {
				writer.startTag(reader.namespaceUri, reader.localName, reader.prefix)

				for (nsDecl in reader.namespaceDecls) {
					writer.namespaceAttr(nsDecl.prefix, nsDecl.namespaceURI)
				}

				for (i in XmlWriterUtil.attributeRange(reader)) {
					// Attributes are written with a null prefix rather than the reader's prefix.
					writer.attribute(
						namespace = reader.getAttributeNamespace(i),
						name = reader.getAttributeLocalName(i),
						prefix = null,
						value = reader.getAttributeValue(i),
					)
				}
			}

			EventType.END_ELEMENT -> {
				writer.endTag(reader.namespaceUri, reader.localName, reader.prefix)
			}

			EventType.COMMENT -> writer.comment(reader.text)
			EventType.TEXT -> writer.text(reader.text)
			EventType.ATTRIBUTE -> writer.attribute(reader.namespaceUri, reader.localName, reader.prefix, reader.text)
			EventType.CDSECT -> writer.cdsect(reader.text)
			EventType.ENTITY_REF -> writer.entityRef(reader.text)
			else -> {}
		}
	}

	fun writeElementContent(
		writer: XmlWriter,
		missingNamespaces: MutableMap<String, String>?,
		reader: XmlEventReader,
	) {

		while (reader.hasNext()) {
			val next = reader.next()

			if (reader.eventType == EventType.START_ELEMENT && missingNamespaces != null) {
				writeMissingNamespaces(writer, reader, missingNamespaces)
			}

			XmlWriterUtil.writeNamespaceDecls(reader, writer)

			when (next) {
				// The recursive call consumes events up to the nested element's END_ELEMENT, so
				// the END_ELEMENT that returns here belongs to the element this call began in.
				EventType.START_ELEMENT -> writeElementContent(writer, missingNamespaces, reader)

				// Returns on the first END_ELEMENT seen here; nested START_ELEMENTs go to
				// writeElementContent.
				EventType.END_ELEMENT -> return
				else -> Unit
			}
		}
	}

	fun writeMissingNamespaces(
		writer: XmlWriter,
		reader: XmlEventReader,
		missingNamespaces: MutableMap<String, String>
	) {
		writeElementNamespace(writer, reader, missingNamespaces)
	}

	private fun writeElementNamespace(
		writer: XmlWriter,
		reader: XmlEventReader,
		missingNamespaces: MutableMap<String, String>
	) {
		assertState(reader.eventType == EventType.START_ELEMENT)

		val prefix = reader.prefix
		// A prefix already in the map keeps the first URI recorded for it.
		if (!missingNamespaces.containsKey(prefix)) {
			val namespaceUri = reader.namespaceUri
			// The binding is recorded when the writer binds the prefix to a different URI or the
			// reader reports it as not redundant. For example, if the writer binds "p" to "urn:a"
			// and the element uses "urn:b", then "p" maps to "urn:b".
			if (writer.getNamespaceUri(prefix) != namespaceUri || !XmlWriterUtil.isNamespaceRedundant(reader, prefix)) {
				missingNamespaces[prefix] = namespaceUri
			}
		}
	}
}
