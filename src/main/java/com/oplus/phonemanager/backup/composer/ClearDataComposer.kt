/*
 * Writes a clear_data element listing allowed app strings into backup XML through the ITagComposer
 * contract. serializeData first checks that Injector supplies a ClearComponent. It then fetches
 * the list through requestForAllowedApps, which asks Injector again, and writes only when the list
 * is non-empty. A missing component, or an empty or null list, leaves no element at all and only
 * logs a warning.
 */
package com.oplus.phonemanager.backup.composer

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.backup.SafeXMLComposer
import org.xmlpull.v1.XmlSerializer
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class ClearDataComposer: ITagComposer {

    /**
     * The container gets four spaces of indentation and each allowed_app_item child gets eight.
     * The serializer must already be inside an open document for these tags to nest correctly.
     */
    private fun serializeListData(serializer: XmlSerializer, appResult: List<String>?) {
        PhoneManagerLog.warn(TAG, "serializeData() allowed app size: ${appResult?.size}")
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.startTag(null, "clear_data")
        appResult?.onEach {
            SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
            serializer.startTag(null, "allowed_app_item")
            serializer.text(it)
            serializer.endTag(null, "allowed_app_item")
        }
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.endTag(null, "clear_data")
    }

    /**
     * Returns null when Injector provides no ClearComponent, which serializeData treats like an
     * empty list.
     */
    fun requestForAllowedApps(): List<String>? {
        val component: ClearComponent? = Injector.injectFactory()
        return component?.getAllowedApps()
    }


    override fun serializeData(serializer: XmlSerializer) {
        val component: ClearComponent? = Injector.injectFactory()
        if (component == null) {
            PhoneManagerLog.warn(TAG, "serializeData() clear component not exist!")
            return
        }
        val appResult = requestForAllowedApps()
        if (!appResult.isNullOrEmpty()) {
            serializeListData(serializer, appResult)
        } else {
            PhoneManagerLog.warn(TAG, "serializeData() app result null or empty")
        }
    }

    companion object {
        private const val TAG = "ClearDataComposer"
    }
}
