/*
 * Reads the text of chosen tags from an XML file. readTagValues opens the file and sets up a pull
 * parser, then parseTagValues walks every event and stores the text of each listed start tag. A
 * null result signals a missing file or a failure while opening.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object XmlTagReader {
    /**
     * 读取tag value
     */
    fun readTagValues(file: File?, tagList: List<String>): Map<String, String>? {
        // A null or missing file is logged with a masked path and gives null rather than an empty
        // map.
        if (null == file || !file.exists()) {
            PhoneManagerLog.error(TAG, "${StringUtils.maskPath(file?.path)} not valid file, return null")
            return null
        }

        var fileInputStream: FileInputStream? = null
        var parser: XmlPullParser? = null
        return try {
            fileInputStream = FileInputStream(file)
            parser = Xml.newPullParser()
            parser.setInput(fileInputStream, null)
            parseTagValues(parser, tagList)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "readTagValueFromFile exception: $e")
            null
        } finally {
            // The streams are closed whether parsing ended normally or not; the parser is closed
            // only if it implements Closeable.
            try {
                (parser as? Closeable)?.close()
                fileInputStream?.close()
            } catch (e: IOException) {
                PhoneManagerLog.error(TAG, "close exception: $e")
            }
        }
    }

    /**
     * A repeated tag keeps its last text, so two listed a tags reading 1 then 2 give a=2. An
     * exception stops the walk but still returns what was collected so far rather than null.
     */
    fun parseTagValues(parser: XmlPullParser?, tagList: List<String>): Map<String, String>? {
        if (parser == null) return null

        var eventType: Int
        val result = HashMap<String, String>()
        try {
            do {
                eventType = parser.next()
                when {
                    eventType == XmlPullParser.START_TAG -> {
                        parser.name?.let {
                            if (tagList.contains(it)) {
                                // nextText needs an element holding only text; anything else makes
                                // it throw, which ends the walk early.
                                result[it] = parser.nextText()
                            }
                        }
                    }
                }
            } while (eventType != XmlPullParser.END_DOCUMENT)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "readTagValueFromFile exception: $e")
        }

        return result
    }

    private const val TAG: String = "XmlParserUtil"
}
