/*
 * Collects package names into a shared thread-safe set and hands out copies. getSupportedApps runs
 * initSupportedApps while the initialized flag is unset. initSupportedApps uses platform checks to
 * choose between the XML file, the string array resource, or nothing. loadAppListFromXml falls
 * back to the resource list when the file is absent or parsing fails.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.feature.FeatureOption

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element

object VoiceCallAppSupportListHelper {

    private const val TAG = "VoiceCallAppSupportListHelper"
    private const val VOCA_PATH = "my_product/etc/vocalprominence-whitelist.xml"

    /**
     * Copy-on-write set: readers see a stable snapshot, and a name added twice is stored once.
     */
    private val supportedApps = CopyOnWriteArraySet<String>()

    /**
     * Set only after initSupportedApps finishes, even when no source was loaded.
     */
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun getSupportedApps(context: Context): List<String> {
        if (!initialized.get()) {
            initSupportedApps(context)
            PhoneManagerLog.debug(TAG, "getVoiceCallSupportList not init done")
        }
        PhoneManagerLog.debug(TAG, "getVoiceCallSupportList size = ${supportedApps.size}")
        // Returns a fresh list, so callers cannot modify the shared set.
        return supportedApps.toList()
    }

    @JvmStatic
    fun loadAppListFromResources(context: Context): List<String> {
        val voiceCallList = context.resources?.getStringArray(R.array.voice_call_nc_support_app_list)?.toMutableList()
            ?: mutableListOf()
        PhoneManagerLog.debug(TAG, "getVocalProminenceListFromRes size = ${voiceCallList.size}")
        return voiceCallList
    }

    private fun loadAppListFromXml(context: Context): List<String> {
        val resultList = mutableListOf<String>()
        val result = runCatching {
            val voiceAssitantTapNoiseFile = File(VOCA_PATH)
            if (!voiceAssitantTapNoiseFile.exists() || !voiceAssitantTapNoiseFile.isFile) {
                PhoneManagerLog.error(TAG, "getVocalProminenceListFromXml file error")
                // Non-local return: leaves loadAppListFromXml directly with the resources list and
                // skips the success and failure logging below.
                return loadAppListFromResources(context)
            }
            voiceAssitantTapNoiseFile.inputStream().use { inputStream ->
                val dbf = DocumentBuilderFactory.newInstance()
                val db = dbf.newDocumentBuilder()
                val doc = db.parse(inputStream)
                doc.documentElement.normalize()
                val nodes = doc.getElementsByTagName("name")
                for (i in 0 until nodes.length) {
                    // Assumes every matched node is an Element; a failed cast is caught by
                    // runCatching and leads to the fallback.
                    val node = nodes.item(i) as Element
                    val content = node.textContent
                    resultList.add(content)
                }
            }
            resultList
        }.onSuccess {
            PhoneManagerLog.debug(TAG, "getVocalProminenceListFromXml size = ${it.size}")
        }.onFailure {
            PhoneManagerLog.error(TAG, "getVocalProminenceListFromXml error = ${it.message}")
        }
        // Fallback list that getOrDefault uses when parsing threw.
        val onFailure = loadAppListFromResources(context)
        return result.getOrDefault(onFailure)
    }

    @JvmStatic
    fun initSupportedApps(context: Context) {
        // On Android 15 or later without that feature option, nothing is loaded and the set stays
        // as it was.
        if (FeatureOption.isAndroid15OrAbove() && !FeatureOption.isRealmeVoiceCallNcV2()) {
            PhoneManagerLog.debug(TAG, "intVoiceCallSupportList not show")
        } else if (FeatureOption.isAndroid14OrAbove()) {
            loadAppListFromXml(context).apply {
                supportedApps.addAll(this)
            }
        } else {
            loadAppListFromResources(context).apply {
                supportedApps.addAll(this)
            }
        }
        // Set last, so getSupportedApps keeps calling initSupportedApps until one run completes.
        initialized.set(true)
        PhoneManagerLog.debug(TAG, "intVoiceCallSupportList done")
    }
}
