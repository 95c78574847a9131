/*
 * Collects package names from allowed_app_item tags inside a gray_product_data element. When that
 * element closes, it passes them to restoreAllowedApps on a ScanSettingsController obtained from
 * Injector. Tags outside that element, and other inner tags, go to nextParser. The
 * isInGrayProductDataTag flag is set at the start tag and cleared at the end tag, and it picks the
 * case. Start and end calls must therefore follow document order.
 */
package com.oplus.phonemanager.backup.parser

import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import org.xmlpull.v1.XmlPullParser
import java.util.Collections

class GrayProductDataParser : AbsTagParser() {
    companion object {
        private const val TAG = "GrayProductDataParser"
    }

    // Package names collected from the allowed_app_item tags inside gray_product_data.
    val pkgList by lazy {
        Collections.synchronizedList(ArrayList<String>())
    }

    var isInGrayProductDataTag = false

    override fun parseStartTag(tagName: String, text: String, xmlParser: XmlPullParser?) {
        PhoneManagerLog.debug(TAG, "parseStartTag $tagName")
        when {
            tagName == "gray_product_data" -> {
                // Each gray_product_data start discards the items from an earlier element.
                pkgList.clear()
                isInGrayProductDataTag = true
                PhoneManagerLog.debug(TAG, "parseStartTag() gray allowed app list")
            }
            !isInGrayProductDataTag -> {
                nextParser?.parseStartTag(tagName, text, xmlParser)
            }
            tagName == "allowed_app_item" -> {
                // The text is added unchanged, with duplicates and empty strings included.
                pkgList.add(text)
            }
            else -> {
                nextParser?.parseStartTag(tagName, text, xmlParser)
            }
        }
    }

    override fun parseEndTag(tagName: String) {
        when {
            tagName == "gray_product_data" -> {
                PhoneManagerLog.debug(TAG, "parseEndTag() gray allowed apps size:${pkgList.size}")
                isInGrayProductDataTag = false

                // With no items, the method returns before it looks up the controller.
                if (pkgList.isNullOrEmpty()) {
                    PhoneManagerLog.warn(TAG, "parseEndTag() allowed apps empty")
                    return
                }

                // A null controller only logs a warning, and the collected names stay in pkgList.
                val grayproductComp: ScanSettingsController? = Injector.injectFactory()
                if (grayproductComp != null) {
                    grayproductComp.restoreAllowedApps(pkgList)
                } else {
                    PhoneManagerLog.warn(TAG, "parseEndTag() grayproduct component not exist")
                }
            }
            !isInGrayProductDataTag -> {
                nextParser?.parseEndTag(tagName)
            }
            // Inner allowed_app_item end tags stop here, and any other inner end tag is forwarded.
            tagName != "allowed_app_item" -> {
                nextParser?.parseEndTag(tagName)
            }
        }
    }
}
