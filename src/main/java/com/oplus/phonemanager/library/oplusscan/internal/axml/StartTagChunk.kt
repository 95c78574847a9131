/*
 * Start-tag chunk: the shared header fields, namespace and name indices, flags, and its parsed
 * attributes, which AXMLMatcher matches against rules.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

class StartTagChunk(
    chunkType: Int,
    chunkSize: Int,
    lineNumber: Int,
    unknown: Int,
    val nameSpaceUri: Int,
    val name: Int,
    val flags: Int,
    val attributeCount: Int,
    val classAttribute: Int,
    val attributes: List<Attribute>
) : XmlContentBaseChunk(chunkType, chunkSize, lineNumber, unknown)
