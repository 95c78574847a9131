/*
 * Pushes component block rules to the system datasync service and to a config XML file. Each sync
 * entry point checks isSyncEnabled, then sends a rule list to syncToSystemCache, which cuts it
 * into weighted chunks with splitIntoChunks and posts one Bundle per chunk. It then calls
 * syncToSystemFile, which rebuilds the XML from the repository's type 1 list. Allowed apps travel
 * as rules with a null componentList, so they reach the cache but are dropped by buildRulesXml.
 * The cache and file outcomes are combined with a logical AND before toSyncResult.
 */
package com.oplus.phonemanager.grayproduct.data.syncer

import android.os.Bundle
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.toSyncResult
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.BlockRule
import com.oplus.datasync.OplusDataSyncManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.settings.OplusSettings
import com.oplus.wrapper.os.UserHandle
import java.io.IOException

class ComponentBlockRuleSyncer : BlockRuleSyncer {
    companion object {
        private const val TAG = "ComponentBlockRuleSyncer"
        private const val KEY_UPDATE_LIST = "updatelist"
        private const val LIST_NAME_FINAL_COMPONENT = "malicious_component_final_list"
        private const val KEY_USER_ID = "userid"
        private const val KEY_UPDATE_TYPE = "updateType"
        private const val UPDATE_TYPE_REPLACE_ALL = "replaceAll"
        private const val UPDATE_TYPE_UPDATE_SECTION = "updateSection"
        private const val UPDATE_TYPE_UPDATE_SETTINGS = "updateSettings"

        private const val KEY_CONFIG_FILE_PATH = "startup/malicious_component_final_list.xml"
        /**
         * Cap on chunk weight. A rule weighs its componentList size, or 1 when it is null.
         */
        private const val MAX_SPLIT_ITEMS = 1500
    }

    /**
     * The cache is written before the file, both steps always run, and the combined flag is true
     * only if both report true.
     */
    override suspend fun syncOnAppsRemovedFromAllowed(blockRuleList: List<BlockRule>): Int {
        if (!isSyncEnabled()) {
            return 2
        }
        val cache = syncToSystemCache(blockRuleList, replaceAll = false)
        val file = syncToSystemFile()
        PhoneManagerLog.debug(TAG, "syncOnAppsRemovedFromAllowed for type 1, size=${blockRuleList.size}. cache:$cache, file:$file")
        return toSyncResult(cache && file)
    }

    override suspend fun syncOnAppsAllowed(allowedList: List<String>): Int {
        if (!isSyncEnabled()) {
            return 2
        }
        // Allowed apps are synced without any blocked components
        val blockRuleList = allowedList.map { BlockRule(it, componentList = null) }
        val cache = syncToSystemCache(blockRuleList, replaceAll = false)
        val file = syncToSystemFile()
        PhoneManagerLog.debug(
            TAG, "syncOnAppsAllowed for type 1, size=${blockRuleList.size}. cache:$cache, file:$file"
        )
        return toSyncResult(cache && file)
    }

    /**
     * Sends only the list name, the updateSettings type and the user id; no package entries are
     * put in this Bundle.
     */
    override suspend fun syncSettings(isOn: Boolean): Int {
        if (!isSyncEnabled()) {
            return 2
        }
        val dataItemToUpdate = Bundle().apply {
            putString(KEY_UPDATE_LIST, LIST_NAME_FINAL_COMPONENT)
            putString(KEY_UPDATE_TYPE, UPDATE_TYPE_UPDATE_SETTINGS)
            if (FeatureOption.isAboveAndroid13()) {
                putInt(KEY_USER_ID, UserHandle.myUserId())
            } else {
                putInt(KEY_USER_ID, UserHandle.myUserId())
            }
        }
        return toSyncResult(
            OplusDataSyncManager.getInstance().updateAppData(
                "startup",
                dataItemToUpdate
            )
        )
    }

    override suspend fun syncBlockRules(
        blockRuleList: MutableList<BlockRule>,
        safeApps: List<String>,
        replaceAll: Boolean
    ): Int {
        if (!isSyncEnabled()) {
            return 2
        }
        // Appends to the caller's list in place, so afterwards blockRuleList also holds one
        // null-component rule per safe app, and the logged size counts them.
        val allowedRuleList = safeApps.map { BlockRule(it, componentList = null) }
        blockRuleList.addAll(allowedRuleList)

        val cache = syncToSystemCache(blockRuleList, replaceAll)
        val file = syncToSystemFile()
        PhoneManagerLog.debug(
            TAG, "syncBlockRules for type 1, size=${blockRuleList.size}. cache:$cache, file:$file"
        )
        return toSyncResult(cache && file)
    }

    /**
     * Wraps each kept rule's toXml output in a single root element; with no kept rules the output
     * is just the declaration and an empty root.
     */
    fun buildRulesXml(rules: List<BlockRule>): String {
        return StringBuilder().run {
            append("""<?xml version="1.0" encoding="utf-8"?>""" + "\n")
            append("<root>\n")
            rules.forEach { rule ->
                // 过滤空规则
                val appList = rule.componentList
                // True when the list is null or empty, so allowed-app rules built with a null
                // componentList never reach the XML.
                if (appList?.isEmpty() != false) {
                    return@forEach
                }
                append(rule.toXml())
            }
            append("</root>\n")
            toString()
        }
    }

    /**
     * Greedy split in input order: a new chunk starts when the running weight would pass
     * maxSplitItems. Example with the 1500 cap and weights 1000, 400, null, 200: running totals
     * 1000, 1400 and 1401 stay together, 1601 overflows, giving chunks [1000, 400, null] and
     * [200].
     */
    fun splitIntoChunks(list: List<BlockRule>,
                        maxSplitItems: Int = MAX_SPLIT_ITEMS): List<MutableList<BlockRule>> {
        val result = mutableListOf<MutableList<BlockRule>>()
        var currentList = mutableListOf<BlockRule>()
        var itemsCount = 0
        for (item in list) {
            val appList = item.componentList
            itemsCount = itemsCount + (appList?.size ?: 1)
            if (itemsCount <= maxSplitItems) {
                currentList.add(item)
            } else {
                result.add(currentList)
                currentList = mutableListOf()
                currentList.add(item)
                // The counter restarts at the weight of the rule that opened the new chunk, so a
                // rule heavier than the cap ends up alone in its own chunk.
                itemsCount = item.componentList?.size ?: 1
            }
        }
        // The trailing chunk is always added, so an empty input yields one empty chunk.
        result.add(currentList)
        return result
    }

    suspend fun syncToSystemCache(blockAppList: List<BlockRule>, replaceAll: Boolean): Boolean {
        val spiltLists = splitIntoChunks(blockAppList)
        var result = true
        var user = 0
        if (FeatureOption.isAboveAndroid13()) {
            user = UserHandle.myUserId()
        } else {
            user = UserHandle.myUserId()
        }
        PhoneManagerLog.debug(
            TAG, "syncFinalComponentToSystemCache blockAppList = ${blockAppList.size},, spiltLists = " +
                "${spiltLists.size}, replaceAll =$replaceAll, user=$user"
        )
        // One updateAppData call per chunk; each Bundle carries the list name, one string-array
        // entry per package, the update type and the user id.
        for (i in spiltLists.indices) {
            val toUpdate = Bundle().apply {
                putString(KEY_UPDATE_LIST, LIST_NAME_FINAL_COMPONENT)
                spiltLists[i].forEach {
                    // Keyed by pkgName. A repeated pkgName within one chunk keeps only the last list.
                    putStringArrayList(it.pkgName, it.componentList as? ArrayList<String>)
                    PhoneManagerLog.debugFormat(TAG, "sync %s, size: ${it.componentList?.size}", it.pkgName, 1)
                }
                // Only the first chunk carries replaceAll when it is requested; every later chunk,
                // and every chunk when replaceAll is false, is tagged updateSection.
                if (replaceAll && i == 0) {
                    putString(KEY_UPDATE_TYPE, UPDATE_TYPE_REPLACE_ALL)
                } else {
                    putString(KEY_UPDATE_TYPE, UPDATE_TYPE_UPDATE_SECTION)
                }
                putInt(KEY_USER_ID, user)
            }
            try {
                // The call comes before && result so every chunk is still sent after an earlier
                // failure; result stays false once any chunk returns false or throws
                // RemoteException, and the loop continues either way.
                result = OplusDataSyncManager.getInstance().updateAppData("startup", toUpdate) && result
            } catch (e: RemoteException) {
                PhoneManagerLog.error(TAG, "syncFinalComponentToSystemCache error!")
                result = false
            }
        }
        PhoneManagerLog.debug(TAG, "syncFinalComponentToSystemCache result=$result")
        return result
    }

    suspend fun syncToSystemFile(): Boolean {
        // With gray product V1 available, the XML is built only for the log, nothing is written,
        // and the method reports success.
        if (GrayProductFeature.isGrayProductV1Available()) {
            val finalBlockComponentList = DatabaseHolder.createRepository().getFinalBlockComponentList(type = 1)
            PhoneManagerLog.debug(
                TAG, "syncFinalComponentToSystemFile deprecated: ${buildRulesXml(finalBlockComponentList)}"
            )
            return true
        }
        // The file content comes from DatabaseHolder.createRepository().getFinalBlockComponentList(type = 1), not from the list sent to the
        // cache.
        val finalBlockComponentList = DatabaseHolder.createRepository().getFinalBlockComponentList(type = 1)
        PhoneManagerLog.debug(
            TAG, "syncFinalComponentToSystemFile size = ${finalBlockComponentList.size}"
        )
        // Only IOException is turned into false; the XML is written with mode 0 under the startup
        // config path.
        try {
            OplusSettings.writeConfigString(
                FeatureOption.appContextValue,
                KEY_CONFIG_FILE_PATH,
                0,
                buildRulesXml(finalBlockComponentList)
            )
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "syncFinalComponentToSystemFile error!")
            return false
        }
        PhoneManagerLog.debug(TAG, "syncFinalComponentToSystemFile success!")
        return true
    }
}
