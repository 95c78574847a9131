/*
 * Collects package names from allowed_app_item tags nested in a clear_data element. When that
 * element closes, it hands the list to a ClearComponent obtained from Injector. Tags outside
 * clear_data, and inner tags other than allowed_app_item, go to nextParser. The isInClearDataTag
 * flag is set at the clear_data start and cleared at its end, and it decides which case applies.
 * Start and end calls must therefore arrive in document order.
 */
package com.oplus.phonemanager.backup.parser

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import org.xmlpull.v1.XmlPullParser
import java.util.Collections

class ClearDataParser : AbsTagParser() {
    companion object {
        private const val TAG = "ClearDataParser"
    }

    // Package names collected from the allowed_app_item tags inside clear_data.
    val pkgList by lazy {
        Collections.synchronizedList(ArrayList<String>())
    }

    var isInClearDataTag = false

    override fun parseStartTag(tagName: String, text: String, xmlParser: XmlPullParser?) {
        PhoneManagerLog.debug(TAG, "parseStartTag $tagName")
        when {
            tagName == "clear_data" -> {
                // Reset on each clear_data start, so a second element replaces the earlier list
                // rather than adding to it.
                pkgList.clear()
                isInClearDataTag = true
                PhoneManagerLog.debug(TAG, "parseStartTag() clear allowed app list")
            }
            !isInClearDataTag -> {
                nextParser?.parseStartTag(tagName, text, xmlParser)
            }
            tagName == "allowed_app_item" -> {
                // The tag's text is stored as it is, and duplicates and empty strings are kept.
                pkgList.add(text)
            }
            else -> {
                nextParser?.parseStartTag(tagName, text, xmlParser)
            }
        }
    }

    override fun parseEndTag(tagName: String) {
        when {
            tagName == "clear_data" -> {
                PhoneManagerLog.debug(TAG, "parseEndTag() clear allowed apps size:${pkgList.size}")
                isInClearDataTag = false

                // An empty list returns before any write, so writeAllowedApps is never called with
                // zero items.
                if (pkgList.isNullOrEmpty()) {
                    PhoneManagerLog.warn(TAG, "parseEndTag() allowed apps empty")
                    return
                }
                executeWriteAllowedApps()
            }
            !isInClearDataTag -> {
                nextParser?.parseEndTag(tagName)
            }
            // Inner allowed_app_item end tags stop here, and any other inner end tag is forwarded.
            tagName != "allowed_app_item" -> {
                nextParser?.parseEndTag(tagName)
            }
        }
    }

    fun executeWriteAllowedApps() {
        val clearComponent: ClearComponent? = Injector.injectFactory()
        if (clearComponent != null) {
            clearComponent.writeAllowedApps(pkgList)
        } else {
            PhoneManagerLog.warn(TAG, "executeWriteAllowedApps() clear component not exist")
        }
    }
}
