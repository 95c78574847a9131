/*
 * Holds risk-control strategy data in memory and in four MMKV stores, each opened in multi-process
 * or single-process mode according to the constructor flag. Strategy info, ad-block rules and
 * recall push ids are loaded lazily from their stores on first read, while the action and command
 * maps start empty. resetAll clears every in-memory collection and wipes all four stores.
 */
package com.heytap.cli.riskctrl.imp.data

import com.heytap.cli.riskctrl.api.RiskControlAction
import com.heytap.cli.riskctrl.api.RiskControlCommand
import com.heytap.cli.riskctrl.imp.data.CacheConstants.CacheFile
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 风控策略数据仓库
 */
internal class RiskControlRepository(private val multiProcessMode: Boolean) {
    companion object {
        const val SP_PUSH_RECALL_IDS = "recall_push_ids" // 最新的撤回推送id集合
        const val SP_CURR_STRATEGY_ID = "last_strategy_id" // 最新的策略id
        const val SP_CURR_STRATEGY_EXPIRE_TIME = "last_strategy_expire_time" // 最新的策略过期时间
    }

    private var currentCommand: RiskControlCommand? = null
    /**
     * Read from parsingMmkv once, on first access; clearStrategy later changes this cached
     * object's fields in place.
     */
    private val _currStrategyInfo: StrategyInfo by lazy {
        loadStrategyInfo()
    }
    val strategyInfo: StrategyInfo
        get() = _currStrategyInfo
    private val actionMap = ConcurrentHashMap<String, RiskControlAction>()
    private val commandMap = ConcurrentHashMap<String, RiskControlCommand>()
    private val _adBlockRuleMap: ConcurrentHashMap<String, String> by lazy {
        loadAdBlockRuleMap()
    }
    val adBlockRuleMap: ConcurrentHashMap<String, String>
        get() = _adBlockRuleMap
    private val __recallPushIds: CopyOnWriteArrayList<String> by lazy {
        loadRecallPushIds()
    }
    private val recallPushIds: CopyOnWriteArrayList<String>
        get() = __recallPushIds

    /**
     * Each store is opened while the repository is being constructed, so MMKV.initialize must
     * already have run.
     */
    private val moduleActionMmkv =
        MMKV.mmkvWithID(CacheFile.MODULE_ACTION_MAP.fileName, if (multiProcessMode) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE)
    private val commandMmkv =
        MMKV.mmkvWithID(CacheFile.COMMAND_RECORDS.fileName, if (multiProcessMode) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE)
    private val parsingMmkv =
        MMKV.mmkvWithID(CacheFile.PARSING_INFOS.fileName, if (multiProcessMode) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE)
    private val adBlockMmkv =
        MMKV.mmkvWithID(CacheFile.AD_BLOCK_RULES.fileName, if (multiProcessMode) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE)
    private val isInitialized = AtomicBoolean(false)


    /**
     * Each helper clears its in-memory copy first and then the matching store.
     */
    fun resetAll() {
        clearActionMap()
        clearCommandMap()
        clearStrategy()
        clearAdBlockRules()
    }

    private fun clearAdBlockRules() {
        adBlockRuleMap.clear()
        adBlockMmkv?.clearAll()
    }

    private fun clearActionMap() {
        actionMap.clear()
        moduleActionMmkv?.clearAll()
    }

    private fun clearCommandMap() {
        commandMap.clear()
        currentCommand = null
        commandMmkv?.clearAll()
    }

    private fun clearStrategy() {
        strategyInfo.currStrategyId = null
        // -1 is the same default that loadStrategyInfo falls back to when no expiry time is
        // stored.
        strategyInfo.currStrategyExpireTime = -1
        // If recallPushIds was never read, touching it here forces its lazy load from parsingMmkv
        // before it is cleared.
        recallPushIds.clear()
        parsingMmkv?.clearAll()
    }


    private fun loadRecallPushIds(): CopyOnWriteArrayList<String> {
        val str = parsingMmkv?.decodeString(SP_PUSH_RECALL_IDS)
        // A missing or blank value yields an empty list instead of a list holding one empty id.
        if (str.isNullOrBlank()) {
            return CopyOnWriteArrayList()
        }
        val split = str?.split(",")
        // Empty pieces are dropped, so "a,,b," becomes [a, b].
        return CopyOnWriteArrayList(split?.filter { it.isNotEmpty() })
    }

    private fun loadAdBlockRuleMap(): ConcurrentHashMap<String, String> {
        val result = ConcurrentHashMap<String, String>()
        // A key whose value decodes as null is kept with an empty string as its value.
        adBlockMmkv?.allKeys()?.forEach { key ->
            result[key] = adBlockMmkv.decodeString(key) ?: ""
        }
        return result
    }

    private fun loadStrategyInfo(): StrategyInfo {
        val strategyId = parsingMmkv?.decodeString(SP_CURR_STRATEGY_ID)
        // Falls back to -1 both when the key is absent and when parsingMmkv is null.
        val expireTime = (parsingMmkv?.decodeLong(SP_CURR_STRATEGY_EXPIRE_TIME, -1L) ?: -1L)
        return StrategyInfo(strategyId, expireTime)
    }


    /**
     * The properties are mutable so clearStrategy can reset the shared cached instance in place.
     */
    data class StrategyInfo(var currStrategyId: String? = null, var currStrategyExpireTime: Long = -1)
}
