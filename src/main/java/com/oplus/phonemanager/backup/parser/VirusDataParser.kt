/*
 * Restores virus scan data from a backup XML stream as one link in a chain of tag parsers. Start
 * and end tags inside the "virus_data" section are handled here, and all others go to nextParser.
 * Each "allowed_item_data" builds a VirusAllowedAppParcelable from its field tags, and each
 * "risk_item_data" opens a ScanResultRiskParcelable that is attached to it, while
 * "infected_pkg_name" texts collect into a set. Closing "virus_data" writes that set through the
 * SharedPreferences editor and hands the kept items to a ScanComponent resolved through Koin. The
 * mutable fields carry state between calls, so events must arrive in document order.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.oplus.phonemanager.backup.parser

import android.content.SharedPreferences
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.ScanResultRiskParcelable
import com.oplus.phonemanager.dependeninjectability.vr.parcelable.VirusAllowedAppParcelable
import java.util.Collections
import org.xmlpull.v1.XmlPullParser
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector

/**
 * 病毒风险信息的标签解析器
 */
class VirusDataParser(private val editor: SharedPreferences.Editor) : AbsTagParser() {

    /**
     * True only between the opening and closing "virus_data" tags. While it is false, every start
     * and end event is forwarded unchanged.
     */
    var isInVirusDataTag = false
    /**
     * Item being built between "allowed_item_data" tags. Field tags write into it through safe
     * calls, so a field seen while no item is open is consumed but dropped.
     */
    var currentItem: VirusAllowedAppParcelable? = null
    /**
     * Non-null only inside "risk_item_data", which is what decides whether "risk_label" belongs to
     * the item or to the risk.
     */
    var currentRisk: ScanResultRiskParcelable? = null

    /**
     * Completed items kept for the closing "virus_data" tag, which passes the whole list to
     * ScanComponent at once.
     */
    val parcelList: MutableList<VirusAllowedAppParcelable> by lazy {
        Collections.synchronizedList(mutableListOf())
    }

    /**
     * 被感染的应用
     */
    private val infectedPkgList: MutableSet<String> by lazy {
        // Package names read from "infected_pkg_name". Being a set, a name repeated in the backup
        // is stored once.
        Collections.synchronizedSet(mutableSetOf())
    }

    /**
     * Returns true outside the section after forwarding, so parseStartTag's own fallback does not
     * forward the same tag a second time.
     */
    private val tagNotBelongStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, text, xmlParser ->
            (!isInVirusDataTag).also { if (it) nextParser?.parseStartTag(tagName, text, xmlParser) }
        }
    }

    private val datasetStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, _, _ ->
            (tagName == "virus_data").also {
                if (it) {
                    // Clearing here means a second "virus_data" section starts from empty
                    // collections rather than adding to the first.
                    parcelList.clear()
                    infectedPkgList.clear()
                    isInVirusDataTag = true
                }
            }
        }
    }

    private val allowedItemStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, _, _ ->
            (tagName == "allowed_item_data").also {
                if (it) {
                    // riskInfos starts as an ArrayList so the cast to MutableList in
                    // riskItemEndParser succeeds and risks can be appended.
                    currentItem = VirusAllowedAppParcelable(riskInfos = arrayListOf())
                }
            }
        }
    }

    private val allowedItemFieldStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, text, _ ->
            var result: Boolean

            try {
                // Tag names are matched without checking nesting, so for example a "pkg_name"
                // inside a risk item still sets the item's package, because this step runs before
                // riskFieldStartParser.
                when (tagName) {
                    "virus_name" -> {
                        currentItem?.virusName = text
                        true
                    }

                    "virus_type" -> {
                        currentItem?.virusType = text.toInt()
                        true
                    }

                    "cert_md5" -> {
                        currentItem?.certMd5 = text
                        true
                    }

                    "has_risks" -> {
                        currentItem?.hasRisk = text.toBoolean()
                        true
                    }

                    "valid" -> {
                        currentItem?.valid = text.toBoolean()
                        true
                    }

                    "risk_label" -> {
                        if (currentRisk == null) currentItem?.riskLabel = text
                        currentRisk == null
                    }

                    "pkg_name" -> {
                        currentItem?.pkgName = text
                        true
                    }

                    "app_type" -> {
                        currentItem?.appType = text.toInt()
                        true
                    }

                    "last_modify_time" -> {
                        currentItem?.lastModifyTime = text.toLong()
                        true
                    }

                    "scan_engine" -> {
                        currentItem?.scanEngine = text.toInt()
                        true
                    }

                    else -> false
                }.let { result = it }
            } catch (e: NumberFormatException) {
                PhoneManagerLog.error(
                    TAG,
                    "parseAllowedItemField() tag[$tagName] invalid number format: $text"
                )
                // A bad number, such as virus_type "abc", is logged and the tag still counts as
                // handled. It is therefore not forwarded, and the field keeps whatever value it
                // had.
                result = true
            }

            result
        }
    }

    private val riskItemStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, _, _ ->
            (tagName == "risk_item_data").also {
                if (it) currentRisk = ScanResultRiskParcelable()
            }
        }
    }

    private val riskFieldStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, text, _ ->
            var result: Boolean

            try {
                when (tagName) {
                    "riskDescription" -> {
                        currentRisk?.riskDescription = text
                        true
                    }

                    "risk_label" -> {
                        currentRisk?.riskLabel = text
                        true
                    }

                    "risk_level" -> {
                        currentRisk?.riskLevel = text.toInt()
                        true
                    }

                    "risk_name_desc" -> {
                        currentRisk?.riskNameDesc = text
                        true
                    }

                    "risk_name" -> {
                        currentRisk?.riskName = text
                        true
                    }

                    "risk_type" -> {
                        currentRisk?.riskType = text.toInt()
                        true
                    }

                    "product_list" -> {
                        currentRisk?.productList = text.toInt()
                        true
                    }

                    "origin_Type" -> {
                        currentRisk?.originType = text.toInt()
                        true
                    }

                    else -> false
                }.let { result = it }
            } catch (e: NumberFormatException) {
                PhoneManagerLog.error(
                    TAG,
                    "parseAllowedItemRiskField() tag[$tagName] invalid number format: $text"
                )
                // Same handling for risk fields: a non-numeric risk_level is logged and consumed,
                // and the risk's field is left unchanged.
                result = true
            }

            result
        }
    }

    private val datasetEndParser: (String) -> Boolean by lazy {
        { tagName ->
            (tagName == "virus_data").also {
                if (it) {
                    // Cleared first, so any end tag after this point takes the forwarding path
                    // again.
                    isInVirusDataTag = false

                    // 将被感染的应用列表写入xml
                    if (infectedPkgList.isNotEmpty()) {
                        // Written only when at least one name was read, so a section without
                        // infected packages puts nothing under this key. commit() writes
                        // synchronously before the scan results are handed on.
                        editor.putStringSet(
                            "infected_app_transfer_list",
                            infectedPkgList
                        )
                        editor.commit()
                    }

                    // 将扫描结果传递给VR
                    if (parcelList.isNotEmpty()) {
                        // 通过注入器获取病毒扫描组件，获取失败时记录错误
                        val scanComponent = runCatching {
                            // The lazy is read at once through .value, so resolution happens right
                            // here. The component comes from Injector's own scope if it is a
                            // KoinScopeComponent, otherwise from the root scope, and any thrown
                            // error is logged and becomes null.
                            lazy(KoinPlatformTools.defaultLazyMode()) {
                                val component: KoinComponent = Injector
                                (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
                                    .get<ScanComponent>(ScanComponent::class, null, null)
                            }.value
                        }.onFailure {
                            Log.e("Injector", "inject has error:" + it.message)
                        }.getOrNull() as ScanComponent?

                        if (scanComponent != null) {
                            scanComponent.restoreAllowedApps(parcelList)
                        } else {
                            PhoneManagerLog.warn(TAG, "parseEndTag() virus component not exist")
                        }
                    } else {
                        PhoneManagerLog.warn(TAG, "parseEndTag() allowed apps empty")
                    }
                }
            }
        }
    }

    /**
     * Mirrors tagNotBelongStartParser for end tags: outside the section it forwards the tag and
     * returns true.
     */
    private val tagNotBelongEndParser: (String) -> Boolean by lazy {
        { tagName ->
            (!isInVirusDataTag).also { if (it) nextParser?.parseEndTag(tagName) }
        }
    }

    private val riskItemEndParser: (String) -> Boolean by lazy {
        { tagName ->
            (tagName == "risk_item_data").also {
                // Appends the finished risk to the open item, then clears currentRisk so a
                // following "risk_label" goes back to the item. With no item open, the risk is
                // discarded.
                if (it && currentRisk != null) {
                    (currentItem?.riskInfos as? MutableList<ScanResultRiskParcelable>)?.add(currentRisk!!)
                    currentRisk = null
                }
            }
        }
    }

    private val allowedItemEndParser: (String) -> Boolean by lazy {
        { tagName ->
            (tagName == "allowed_item_data").also {
                // Only items for which isInvalidAllowedApp() returns false reach parcelList.
                // Others are dropped without a log.
                if (it && currentItem != null && !currentItem!!.isInvalidAllowedApp()) {
                    parcelList.add(currentItem!!)
                }
            }
        }
    }

    /**
     * Last step of the start chain. No earlier step claims "infected_pkg_name", so it is reached
     * for every occurrence inside the section.
     */
    private val infectedPkgNameStartParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        { tagName, text, _ ->
            (tagName == "infected_pkg_name").also {
                if (it) infectedPkgList.add(text)
            }
        }
    }

    override fun parseEndTag(tagName: String) {
        // End tags use the same first-match chain. datasetEndParser comes before
        // tagNotBelongEndParser so that the closing "virus_data" is handled while the flag is
        // still set.
        arrayListOf(
            datasetEndParser,
            tagNotBelongEndParser,
            riskItemEndParser,
            allowedItemEndParser,
        ).any { it.invoke(tagName) }
            .takeIf { !it }
            ?.let {
                // Reached only inside the section, for end tags that no step claims, such as
                // "virus_name", which are passed down the chain.
                nextParser?.parseEndTag(tagName)
            }
    }

    /**
     * The chain stops at the first lambda that returns true, so order matters. datasetStartParser
     * must run before tagNotBelongStartParser, or the opening "virus_data" tag would be forwarded
     * to nextParser instead. A tag name handled by two lambdas ("risk_label") reaches
     * allowedItemFieldStartParser while no risk item is open, and riskFieldStartParser otherwise.
     */
    override fun parseStartTag(tagName: String, text: String, xmlParser: XmlPullParser?) {
        arrayListOf(
            datasetStartParser,
            tagNotBelongStartParser,
            allowedItemStartParser,
            allowedItemFieldStartParser,
            riskItemStartParser,
            riskFieldStartParser,
            infectedPkgNameStartParser
        ).any { it.invoke(tagName, text, xmlParser) }
            .takeIf { !it }
            ?.let {
                // Likewise reached only inside the section, for start tags that no step claims.
                nextParser?.parseStartTag(tagName, text, xmlParser)
            }
    }

    companion object {
        /**
         * Log tag for the PhoneManagerLog messages.
         */
        private const val TAG = "VirusDataParser"
    }
}
