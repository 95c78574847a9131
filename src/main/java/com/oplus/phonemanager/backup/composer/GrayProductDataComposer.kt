/*
 * Writes a gray_product_data element listing allowed package names taken from
 * ScanSettingsController into backup XML. It uses the same indentation and allowed_app_item
 * children as ClearDataComposer. Nothing is written, and only a warning is logged, when Injector
 * supplies no controller or the package list is null or empty.
 */
package com.oplus.phonemanager.backup.composer

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanSettingsController
import com.oplus.phonemanager.backup.SafeXMLComposer
import org.xmlpull.v1.XmlSerializer
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class GrayProductDataComposer : ITagComposer {
    companion object {
        private const val TAG = "GrayProductDataComposer"
    }

    override fun serializeData(serializer: XmlSerializer) {
        val component: ScanSettingsController? = Injector.injectFactory()
        if (null == component) {
            PhoneManagerLog.warn(TAG, "serializeData() clear component not exist!")
            return
        }
        // The list comes from a second Injector lookup rather than from the component checked
        // above.
        val appResult: List<String>? = Injector.injectFactory<ScanSettingsController>()?.getAllowedPkgNames()
        if (appResult != null && appResult.isNotEmpty()) {
            PhoneManagerLog.warn(TAG, "serializeData() allowed app size: ${appResult.size}")
            SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
            serializer.startTag(null, "gray_product_data")
            // Each package name becomes its own allowed_app_item child, written in list order.
            appResult.onEach {
                SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
                serializer.startTag(null, "allowed_app_item")
                serializer.text(it)
                serializer.endTag(null, "allowed_app_item")
            }
            SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
            serializer.endTag(null, "gray_product_data")
        } else {
            PhoneManagerLog.warn(TAG, "serializeData() result null or empty")
        }
    }
}
