package com.oplus.phonemanager.backup.composer

import com.oplus.phonemanager.backup.SafeXMLComposer
import java.io.IOException
import org.xmlpull.v1.XmlSerializer

interface ITagComposer {
    /**
     * This method will serialize a tag data to the xml file
     *
     * @param serializer The method will use the xml serializer to write data to a xml file.
     *                   Visit@{@link XmlSerializer}
     */
    fun serializeData(serializer: XmlSerializer)
}

/**
 * Writes one leaf element at the given indent. A null value is written as the text "null", since
 * toString is called on it.
 */
@Throws(IOException::class)
fun XmlSerializer.serializeItemField(fieldTag: String, value: Any?, indent: String = "            ") {
    SafeXMLComposer.addNewlineAndIndent(this, indent)
    startTag(null, fieldTag)
    text(value.toString())
    endTag(null, fieldTag)
}
