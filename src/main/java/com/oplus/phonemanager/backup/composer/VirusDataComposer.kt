/*
 * Writes the scan component's allowed apps and infected package names into the backup XML as one
 * virus_data element, or writes nothing at all. serializeData resolves a ScanComponent from the
 * injector and stops without output if that fails. It then keeps only non-null allowed apps that
 * are not flagged invalid, and stops again when both that list and the infected list are null or
 * empty. Otherwise each allowed app becomes an allowed_item_data element with its fields and
 * nested risk_item_data children, followed by one infected_pkg_name field per infected package.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.oplus.phonemanager.backup.composer

import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.backup.SafeXMLComposer
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.ScanResultRiskParcelable
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.VirusAllowedAppParcelable
import org.xmlpull.v1.XmlSerializer
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

class VirusDataComposer : ITagComposer {

    companion object {
        private const val TAG = "VirusDataComposer"
    }

    /**
     * Writes one risk_item_data element per risk at a twelve-space indent, with its eight fields
     * at sixteen spaces and always in this order. An empty list writes nothing.
     */
    fun serializeAllowedItemRisks(
        serializer: XmlSerializer,
        risks: List<ScanResultRiskParcelable>
    ) {
        for (riskInfo in risks) {
            SafeXMLComposer.addNewlineAndIndent(serializer, "            ")
            serializer.startTag(null, "risk_item_data")

            serializer.serializeItemField(
                "product_list",
                riskInfo.productList,
                "                "
            )
            serializer.serializeItemField(
                "risk_level",
                riskInfo.riskLevel,
                "                "
            )
            serializer.serializeItemField(
                "risk_type",
                riskInfo.riskType,
                "                "
            )
            serializer.serializeItemField(
                "risk_name",
                riskInfo.riskName,
                "                "
            )
            serializer.serializeItemField(
                "risk_name_desc",
                riskInfo.riskNameDesc,
                "                "
            )
            serializer.serializeItemField(
                "riskDescription",
                riskInfo.riskDescription,
                "                "
            )
            serializer.serializeItemField(
                "origin_Type",
                riskInfo.originType,
                "                "
            )
            serializer.serializeItemField(
                "risk_label",
                riskInfo.riskLabel,
                "                "
            )

            SafeXMLComposer.addNewlineAndIndent(serializer, "            ")
            serializer.endTag(null, "risk_item_data")
        }
    }

    /**
     * Writes one infected_pkg_name field per entry in list order, using serializeItemField's
     * default indent. Null entries are passed on as they are, and an empty list writes nothing.
     */
    fun serializeInfectedPkgList(serializer: XmlSerializer, pkgList: List<String?>) {
        if (pkgList.isNotEmpty()) {
            for (pkg in pkgList) {
                serializer.serializeItemField("infected_pkg_name", pkg)
            }
        }
    }

    /**
     * Ten scalar fields are written in fixed order, then the risks are nested inside the same
     * allowed_item_data element. When riskInfos is null or empty, no risk_item_data children
     * appear.
     */
    fun serializeAllowedItem(serializer: XmlSerializer, item: VirusAllowedAppParcelable) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "allowed_item_data")

        serializer.serializeItemField("pkg_name", item.pkgName)
        serializer.serializeItemField("scan_engine", item.scanEngine)
        serializer.serializeItemField("virus_type", item.virusType)
        serializer.serializeItemField("virus_name", item.virusName)
        serializer.serializeItemField("cert_md5", item.certMd5)
        serializer.serializeItemField("valid", item.valid)
        serializer.serializeItemField("last_modify_time", item.lastModifyTime)
        serializer.serializeItemField("app_type", item.appType)
        serializer.serializeItemField("has_risks", item.hasRisk)
        serializer.serializeItemField("risk_label", item.riskLabel)

        // Placed after the scalar fields, so every risk_item_data follows has_risks and risk_label
        // within its parent.
        item.riskInfos?.let {
            serializeAllowedItemRisks(serializer, it)
        }

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.endTag(null, "allowed_item_data")
    }

    override fun serializeData(serializer: XmlSerializer) {
        // The virus component is resolved lazily from the injector; a failure is logged and treated as absent
        val checkResult = runCatching {
            lazy(KoinPlatformTools.defaultLazyMode()) {
                // Looks up in the injector's own scope when it is a KoinScopeComponent, otherwise
                // in the root scope of its Koin instance. A missing ScanComponent definition
                // throws, and runCatching captures that.
                val injector: KoinComponent = Injector
                (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<ScanComponent>(ScanComponent::class, null, null)
            }.value
        }
        checkResult.exceptionOrNull()?.let {
            Log.e("Injector", "inject has error:" + it.message)
        }
        // Returning here happens before any tag is written, so a failed lookup leaves no
        // virus_data element in the backup.
        if (checkResult.getOrNull() == null) {
            PhoneManagerLog.warn(TAG, "serializeData() virus component not exist!")
            return
        }
        // Resolves the component again with the same lookup. The value used below comes from this
        // second attempt, so if it fails, scanComponent is null and the checks further down end
        // the method.
        val componentResult = runCatching {
            lazy(KoinPlatformTools.defaultLazyMode()) {
                val injector: KoinComponent = Injector
                (if (injector is KoinScopeComponent) injector.scope else injector.getKoin().scopeRegistry.rootScope).get<ScanComponent>(ScanComponent::class, null, null)
            }.value
        }
        componentResult.exceptionOrNull()?.let {
            Log.e("Injector", "inject has error:" + it.message)
        }
        // Drops null entries, then drops those whose isInvalidAllowedApp() is true. For example,
        // [A, null, B with B invalid] yields [A].
        val scanComponent = componentResult.getOrNull() as ScanComponent?
        val validResult: MutableList<VirusAllowedAppParcelable>? =
            scanComponent?.getAllowedApps()?.filterNotNull()?.filterNotTo(mutableListOf()) {
                it.isInvalidAllowedApp()
            }
        val infectedPkgs = scanComponent?.getInfectedApps()
        // Output stops only when both lists are null or empty. With zero valid allowed apps and
        // two infected packages, a virus_data element holding just two infected_pkg_name fields is
        // still written.
        if (validResult.isNullOrEmpty() && infectedPkgs.isNullOrEmpty()) {
            PhoneManagerLog.warn(TAG, "serializeData() valid result null or empty")
            return
        }
        val validResultSize = validResult?.size
        val infectedPkgsSize = infectedPkgs?.size
        PhoneManagerLog.debug(TAG, "serializeData() allowed backup size = $validResultSize, infected backup size = $infectedPkgsSize")
        // The element opens at a four-space indent, and each allowed_item_data inside it sits at
        // eight spaces.
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.startTag(null, "virus_data")

        // Allowed items are always written before the infected package names.
        validResult?.forEach { serializeAllowedItem(serializer, it) }
        if (infectedPkgs != null) {
            serializeInfectedPkgList(serializer, infectedPkgs)
        }

        // The closing tag gets its own line at the opening indent, matching the start tag.
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.endTag(null, "virus_data")
    }
}
