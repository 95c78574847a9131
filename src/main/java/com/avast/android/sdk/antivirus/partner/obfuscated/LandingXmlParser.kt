package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Xml
import com.oplus.phonemanager.idleoptimize.landing.dao.LandingCertificateDao
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * Reads the supercomputing page's string file (`<string name="...">value</string>` entries, as the
 * product unpacks them next to its config) into name and value pairs. A file that can't be read
 * gives an empty list.
 */
object LandingXmlParser {
    private const val TAG = "LandingXmlParser"

    fun parse(file: File): List<LandingCertificateDao> {
        val result = ArrayList<LandingCertificateDao>()
        try {
            file.inputStream().use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, null)
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.name == "string") {
                        val name = parser.getAttributeValue(null, "name")
                        if (name != null) {
                            result.add(LandingCertificateDao().apply {
                                this.name = name
                                this.value = parser.nextText()
                            })
                        }
                    }
                    event = parser.next()
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "[parse] failed: ${e.message}")
        }
        return result
    }
}
