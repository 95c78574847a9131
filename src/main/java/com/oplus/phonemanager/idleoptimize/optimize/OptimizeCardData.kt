/*
 * Keeps one shared set of memory figures for the optimize cards and pushes them to card widgets.
 * updateCardData takes a memory sample from MemoryInfoHelper, moves the current values into the
 * "old" fields and limits how often it runs; setDslData reads those fields to fill a DSLCoder
 * entity for each card. Per-card state lives in cardStatuses, keyed by widget code and created on
 * first lookup. Refreshes run on a HandlerThread that is started on demand, or on a background
 * coroutine when there is no handler. setCleanUpStatus must stamp the clean-up start before
 * sampling so the 2-second hold in updateCardData applies.
 */
package com.oplus.phonemanager.idleoptimize.optimize

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.AiOptimizeCardPack
import com.avast.android.sdk.antivirus.partner.obfuscated.CardIdlePreferences
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EmptyCoroutineScope
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataStatus
import com.avast.android.sdk.antivirus.partner.obfuscated.isNewSmartEngineEnabled
import com.avast.android.sdk.antivirus.partner.obfuscated.isSdkVersion30
import com.avast.android.sdk.antivirus.partner.obfuscated.isSmartEngineFeatureEnabled
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.util.getCardType
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.utils.requestRamUsageData
import com.oplus.smartenginehelper.dsl.DSLCoder
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs
import kotlinx.coroutines.launch

object OptimizeCardData {

    private const val TAG = "OptimizeCardData"

    /**
     * -1 means no sample has been taken yet; setDslData sends percent and percentOld only when
     * they are above 0.
     */
    private var percent = -1

    private var percentOld = -1

    private var usedRamSize = 0L

    /**
     * Used size from the previous sample, or the persisted value when no sample has been taken in
     * this process.
     */
    private var usedRamSizeOld = 0L

    private var totalMemorySize = 0L

    private var memoryInfoText = ""

    private var predictCleanupMemory = 0L

    /**
     * While true and less than 2000 ms after cleanUpStartTime, updateCardData skips every call,
     * forced or not.
     */
    private var isCleanUp = false

    /**
     * Written from the handler thread and from callers of setFrontState; setting it to 0 lets the
     * next update pass the 100 ms limit.
     */
    @Volatile
    private var lastUpdateTime = 0L

    private var cleanUpStartTime = 0L

    private var handler: Handler? = null

    private var handlerThread: HandlerThread? = null

    @Volatile
    private var handlerStarted = false

    /**
     * Copy-on-write, so the refresh loops can iterate while other threads add or remove cards.
     */
    private val cardStatuses = CopyOnWriteArraySet<OptimizeDataStatus>()

    /**
     * Forces a fresh sample, then only enabled cards of a supported type get their data prefetched
     * and an update posted.
     */
    private fun refreshAllCards(context: Context) {
        updateCardData(context, true)
        for (cardData in cardStatuses) {
            PhoneManagerLog.debug(TAG, "refreshAllCardForMemoryInfoUpdate: widgetCard:${cardData.name} | ${cardData.enabled}")
            if (isSupportedCard(cardData.name) && cardData.enabled) {
                prepareCardData(context, cardData.name.getCardType())
                CardWidgetAction.postUpdateCommand(context, AiOptimizeCardPack(context, cardData), cardData.name)
            }
        }
    }

    @JvmStatic
    fun updateCardData(context: Context, forceUpdate: Boolean = false) {
        PhoneManagerLog.debug(TAG, "updateCardData$isCleanUp")

        val now = System.currentTimeMillis()
        // A call at t=1050 after an update at t=1000 is skipped unless forced.
        if (now - lastUpdateTime < 100L && !forceUpdate) {
            PhoneManagerLog.debug(TAG, "updateCardData---ignore----")
            return
        }

        // With cleanUpStartTime=5000 and now=6500 the call returns even when forceUpdate is true.
        if (isCleanUp && now - cleanUpStartTime < 2000L) {
            PhoneManagerLog.debug(TAG, "updateCardData---ignore----for anim")
            return
        }
        // The hold has passed, so the flag is cleared and later calls sample normally.
        isCleanUp = false
        val memData = MemoryInfoHelper.getMemoryData(context, true)
        // percentOld must take percent before percent is overwritten, or both would hold the new
        // value.
        percentOld = percent
        percent = memData.mPercent
        // Receives the previous usedRamSize, before it is replaced on the next line.
        usedRamSizeOld = getUsedRamSizeOld(context, usedRamSize)
        usedRamSize = memData.usedMemorySize
        totalMemorySize = memData.totalMemorySize
        memoryInfoText = memData.mStrMemory
        predictCleanupMemory = memData.predictCleanupMemory
        lastUpdateTime = now
        PhoneManagerLog.debug(TAG, "[platformType] end--percent: $percent, percentOld: $percentOld, usedRamSize: $usedRamSize," +
                    " usedRamSizeOld: $usedRamSizeOld, predictCleanupMemory:$predictCleanupMemory," +
                    " memoryInfoText: $memoryInfoText, isCleanUp: $isCleanUp, totalMemorySize: $totalMemorySize")
        // An unchanged size is reported as "increased"; only a drop counts as "reduction".
        ClearStatistics.report(context, if ((usedRamSizeOld - usedRamSize) > 0) "reduction" else "increased")
    }

    /**
     * Returns without scheduling when no handler is available; after the delay it acts only if
     * clean-up is still flagged or this card's status is on.
     */
    fun scheduleDelayedUpdate(context: Context, widgetCode: String) {
        val mHandler = ensureHandler() ?: return
        mHandler.postDelayed({
            val isCleanup = isCleanUp
            PhoneManagerLog.debug(TAG, "delay 2s : update memory: $isCleanup | ${getOrCreateCardStatus(widgetCode).isStatusOn()}" +
                    " or get ram use data")
            if (isCleanUp || getOrCreateCardStatus(widgetCode).isStatusOn()) {
                // The clean-up flag is cleared first so the forced update below is not blocked by
                // the 2-second hold, which a 1200 ms delay would still hit.
                setCleanUpStatus(false, widgetCode)
                MemoryInfoHelper.initCurrentExpandSize(context)
                updateCardData(context, true)
                if (isRamCardType(widgetCode.getCardType()) && OptimizeDataHelper.isNewFeatureSupported(context)) {
                    requestRamUsageData(context)
                }
                // A drop of 100 × 1024 × 1024 is stored for setDslData to use on card type 42; a
                // 50 × 1024 × 1024 change leaves the earlier stored value in place.
                val dataSize = abs(usedRamSize - usedRamSizeOld)
                if (dataSize >= 80L * 1024L * 1024L) {
                    CardIdlePreferences.put(context, "sp_card_click_optimize_memory_size", dataSize)
                }
                for (cardData in cardStatuses) {
                    PhoneManagerLog.debug(TAG, "updateDataAfterCleanUpMemory widgetCode = ${cardData.name}}")
                    if (isSupportedCard(cardData.name)) {
                        // Status 2 is what makes getOptimizeSize report a size. Every supported
                        // card gets it here, enabled or not.
                        setCardStatus(cardData.name, 2)
                        CardWidgetAction.postUpdateCommand(context, AiOptimizeCardPack(context, cardData), cardData.name)
                    }
                }
            }
        }, getRefreshDelay(widgetCode))
    }

    /**
     * The update is not forced, so it may be throttled; the card is still posted with the values
     * currently held.
     */
    private fun refreshCard(context: Context, widgetCode: String) {
        updateCardData(context, false)
        CardWidgetAction.postUpdateCommand(context, AiOptimizeCardPack(context, getOrCreateCardStatus(widgetCode)),
                                            widgetCode)
    }

    /**
     * Disabling resets both the local throttle and the helper's request time, so the next update
     * fetches fresh data.
     */
    fun setFrontState(widgetCode: String, enabled: Boolean) {
        getOrCreateCardStatus(widgetCode).enabled = enabled
        if (!enabled) {
            lastUpdateTime = 0L
            OptimizeDataHelper.resetLastRequestTime()
        }
    }

    fun setCardStatus(widgetCode: String, status: Int) {
        getOrCreateCardStatus(widgetCode).status = status
    }

    /**
     * Always adds a new entry without looking for an existing one; getOrCreateCardStatus does the
     * lookup first.
     */
    fun createCardStatus(widgetCode: String): OptimizeDataStatus {
        return cardStatuses.addCardStatus(widgetCode)
    }

    /**
     * Only RAM card types (102 or 42) trigger a request, and only when the helper's cache is
     * empty.
     */
    fun prepareCardData(context: Context?, type: Int) {
        if (isRamCardType(type)) {
            if (OptimizeDataHelper.getCachedItems().isEmpty()) {
                OptimizeDataHelper.requestData(context)
            }
        }
    }

    /**
     * Card type 42 waits 1200 ms; every other type waits 2000 ms.
     */
    private fun getRefreshDelay(widgetCode: String): Long {
        return if (widgetCode.getCardType() == 42) 1200L else 2000L
    }

    /**
     * Synchronized with startHandlerThread, so concurrent callers cannot build two threads at
     * once.
     */
    @Synchronized
    private fun ensureHandler(): Handler? {
        if (handler == null) {
            startHandlerThread(true)
        }
        if (handler == null) {
            PhoneManagerLog.debug(TAG, "handler is null:$handlerStarted")
        }
        return handler
    }

    /**
     * The loading string replaces the memory text only when the caller asks for it and a clean-up
     * is in progress.
     */
    private fun getMemoryInfoText(context: Context, isLoading: Boolean): String {
        return if (isLoading && isCleanUp) context.getString(R.string.card_optimize_loading) else memoryInfoText
    }

    /**
     * Returns 0 unless the card has status 2 and the last two used sizes differ by at least 80 ×
     * 1024 × 1024. When count is 1, the size is also written to the "shared_cardview" system
     * setting that getSharedOptimizeValue reads.
     */
    private fun getOptimizeSize(cardData: OptimizeDataStatus, context: Context): Long {
        if (cardData.status != 2) {
            PhoneManagerLog.debug(TAG, "[getOptimizeSize] dataStatus: ${cardData.status}, lastStatus: ${cardData.count}")
            return 0L
        }
        val optimizeSize = abs(usedRamSize - usedRamSizeOld)
        if (optimizeSize < 80L * 1024 * 1024) {
            PhoneManagerLog.debug(TAG, "[getOptimizeSize] value: $optimizeSize")
            return 0L
        }

        PhoneManagerLog.debug(TAG, "[getOptimizeSize] value: $optimizeSize, dataStatus: ${cardData.status}, lastStatus: ${cardData.count}")
        if (optimizeSize != 0L && cardData.count == 1) {
            Settings.System.putLong(context.contentResolver, "shared_cardview", optimizeSize)
        }
        return optimizeSize
    }

    /**
     * Persists any nonzero size. A 0 input means no sample yet in this process, so the value saved
     * by an earlier run is returned instead.
     */
    private fun getUsedRamSizeOld(context: Context, currentUsedSize: Long): Long {
        return if (currentUsedSize == 0L) {
            PhoneManagerLog.debug(TAG, "[getUserRamSizeOld] usedRamSize is 0, get used size from local")
            CardIdlePreferences.getPreferenceValue(context, "used_ram_to_local", 0L)
        } else {
            CardIdlePreferences.put(context, "used_ram_to_local", currentUsedSize)
            currentUsedSize
        }
    }

    /**
     * Every value is written as custom data on one DSL entity; the percent fields are sent only
     * when positive.
     */
    @JvmStatic
    fun setDslData(engine: DSLCoder, context: Context, dslEntityId: String, cardData: OptimizeDataStatus) {
        PhoneManagerLog.debug(TAG,
            "setDataForDSL--percent:${percent}  percentOld:${percentOld} memoryInfoText:${predictCleanupMemory}" +
                    " predictMemorySize" + "$predictCleanupMemory isCleanUp: $isCleanUp loading: ${cardData.isStatusOn()}" +
                    " card: " + cardData.name)
        if (percent > 0) engine.setCustomData(dslEntityId, "percent", percent)
        if (percentOld > 0) engine.setCustomData(dslEntityId, "percentOld", percentOld)
        engine.setCustomData(dslEntityId, "memoryInfo", getMemoryInfoText(context, cardData.isStatusOn()))
        engine.setCustomData(dslEntityId, "predictCleanupMemory", predictCleanupMemory)
        val lastTime = CardIdlePreferences.getPreferenceValue(context, "sp_last_optimization_time", 0L)
        // 5 × 1000 × 60 = 300000 ms; abs means a clock set backwards by that much also counts.
        val isFiveMinutesLater = abs(System.currentTimeMillis() - lastTime) >= 5L * 1000L * 60L
        engine.setCustomData(dslEntityId, "isFiveMinutesLater", isFiveMinutesLater)
        if (OptimizeDataHelper.isExtendedDataSupported(context)) {
            if (OptimizeDataHelper.isNewFeatureSupported(context)) {
                engine.setCustomData(dslEntityId, "asset", "@raw/card_rocket_ripple")
            } else {
                engine.setCustomData(dslEntityId, "asset", "@raw/speed_icon_super")
            }
            if (isSmartEngineFeatureEnabled(context)) {
                engine.setCustomData(dslEntityId, "land_finish", "@raw/speed_land_finish")
                engine.setCustomData(dslEntityId, "land_good", "@raw/speed_land_good")
                engine.setCustomData(dslEntityId, "isSupercomputingPlatformLand", 2)
            }
            engine.setCustomData(dslEntityId, "isSupercomputingPlatform", 1)
            if (percent > 0 && percentOld > 0) {
                // With percent 60, percentOld 75 and total 8000, this sends |−15 × 8000| / 100 =
                // 1200.
                engine.setCustomData(dslEntityId, "optimizeSize", abs(((percent - percentOld) * totalMemorySize) / 100L))
            } else {
                engine.setCustomData(dslEntityId, "percent", percent)
                // Without two valid samples, percentOld is sent equal to percent, which may be -1.
                engine.setCustomData(dslEntityId, "percentOld", percent)
            }
            if (isNewSmartEngineEnabled(context)) {
                if (cardData.name.getCardType() == 42) {
                    if (OptimizeDataHelper.isNewFeatureSupported(context)) {
                        engine.setCustomData(dslEntityId, "land_ripple", "@raw/land_optimize_ripple")
                        val usedRamList = CardIdlePreferences.getPreferenceValue(context, "sp_card_used_memory_percent", "")
                                as String
                        engine.setCustomData(dslEntityId, "useRamList", usedRamList)
                        // The stored preference takes precedence. getOptimizeSize is still
                        // evaluated as the default argument, so its settings write can happen
                        // either way.
                        val optimizeSize = CardIdlePreferences.getPreferenceValue(context, "sp_card_click_optimize_memory_size",
                            getOptimizeSize(cardData, context)) as Long
                        engine.setCustomData(dslEntityId, "optimizeSize", optimizeSize)
                    } else {
                        engine.setCustomData(dslEntityId, "optimizeSize", getOptimizeSize(cardData, context))
                    }
                }
            }
        } else if (OptimizeDataHelper.isNewFeatureSupported(context) && cardData.name.getCardType() == 87) {
            engine.setCustomData(dslEntityId, "asset", "@raw/card_rocket_ripple")
        } else if (isSdkVersion30()) {
            engine.setCustomData(dslEntityId, "asset", "@raw/speed_icon_r")
        } else {
            engine.setCustomData(dslEntityId, "asset", "@raw/speed_icon")
        }
        // Only types 42, 102 and 87 get animation and size flags; other types get none.
        when(cardData.name.getCardType()) {
            42 -> {
                engine.setCustomData(dslEntityId, "isSupportAnim", true)
                engine.setCustomData(dslEntityId, "cardSize", 1)
            }
            102 -> {
                engine.setCustomData(dslEntityId, "isSupportAnim", true)
                engine.setCustomData(dslEntityId, "cardSize", 0)
            }
            87 -> {
                engine.setCustomData(dslEntityId, "isSmallCard", true)
                engine.setCustomData(dslEntityId, "isSupportAnim", false)
                engine.setCustomData(dslEntityId, "cardSize", 2)
            }
        }
        engine.setCustomData(dslEntityId, "status", cardData.status)
    }

    fun getOrCreateCardStatus(widgetCode: String): OptimizeDataStatus {
        // Creates the entry on first lookup, so this never returns null.
        return cardStatuses.findCardStatus(widgetCode) ?: createCardStatus(widgetCode)
    }

    fun isCardLoading(widgetCode: String): Boolean {
        return getOrCreateCardStatus(widgetCode).isStatusOn()
    }

    /**
     * Without forced it starts a thread only once. Forced always builds a new thread and handler
     * and replaces the stored references.
     */
    @Synchronized
    fun startHandlerThread(forced: Boolean = false) {
        if (!handlerStarted || forced) {
            handlerStarted = true
            val thread = HandlerThread(TAG)
            thread.start()
            handler = Handler(thread.looper)
            handlerThread = thread
        }
    }

    fun isSupportedCard(widgetCode: String): Boolean {
        // Supported types are 87 plus the RAM types 102 and 42.
        return widgetCode.getCardType().let { type -> type == 87 || isRamCardType(type) }
    }

    /**
     * Returns true only on a false-to-true change, and only then stamps the start time, so
     * repeated true calls keep the first stamp.
     */
    @JvmStatic
    fun setCleanUpStatus(state: Boolean, widgetCode: String): Boolean {
        PhoneManagerLog.debug(TAG, "setCleanUpStatus" + widgetCode.getCardType() + "|" + state + "|" + isCleanUp)
        var isNewFinish = false
        if (isCleanUp != state && state) {
            cleanUpStartTime = System.currentTimeMillis()
            isNewFinish = true
        }
        isCleanUp = state
        return isNewFinish
    }

    /**
     * Runs the refresh on the handler thread, or on a background coroutine when no handler could
     * be made.
     */
    fun refreshAllCardForMemoryInfoUpdate(context: Context) {
        PhoneManagerLog.debug(TAG, "refreshAllCardForMemoryInfoUpdate")
        if (ensureHandler() != null) {
            ensureHandler()?.post { refreshAllCards(context) }
        } else {
            EmptyCoroutineScope.launch(
                DispatcherProvider.background()) {
                refreshAllCards(context)
            }
        }
    }
    /**
     * The RAM data request and expand-size setup run off the caller's thread; the card refresh is
     * then posted to the handler when there is one.
     */
    fun refreshSingleCard(context: Context, widgetCode: String) {
        PhoneManagerLog.debug(TAG, "refreshSingleCard$widgetCode")
        EmptyCoroutineScope.launch(DispatcherProvider.background()) {
            if (isRamCardType(widgetCode.getCardType())) {
                OptimizeDataHelper.requestData(context)
            }
            MemoryInfoHelper.initCurrentExpandSize(context)
            if (ensureHandler() != null) {
                ensureHandler()?.post { refreshCard(context, widgetCode) }
            } else {
                refreshCard(context, widgetCode)
            }
        }
    }
    fun removeCard(widgetCode: String) {
        // Removes every entry whose name matches the widget code.
        cardStatuses.removeCard(widgetCode)
    }

    /**
     * 0 means "read": it returns the stored shared value, with 0 as the default. Any other value
     * is stored and returned.
     */
    fun getSharedOptimizeValue(context: Context, optimizeSize: Long): Long {
        return if (optimizeSize == 0L) {
            Settings.System.getLong(context.contentResolver, "shared_cardview", 0)
        } else {
            Settings.System.putLong(context.contentResolver, "shared_cardview", optimizeSize)
            optimizeSize
        }
    }

    fun getUsedRamSize() : Long {
        return usedRamSize
    }

    @JvmStatic
    fun isRamCardType(cardType: Int): Boolean {
        return cardType == 102 || cardType == 42
    }
}
