/*
 * Serves home-screen card widgets. It picks a layout file for each card type, pushes data packs
 * through CardWidgetAction on resume and on clicks routed through call, and records exposure and
 * click statistics. Most lifecycle callbacks, plus call and getCardLayoutName, restart an idle
 * timer on mHandler. When that timer fires with no storage scan running, or after six deferrals,
 * the provider unregisters its battery receiver, refreshes all power cards and kills its own
 * process 3000 ms later. Power cards share one PowerConnectionReceiver that posts MSG_POWER_STATS
 * to mHandler when the charge state changes. Clear-card state (scan flag, clearState, create flag)
 * lives in fields shared by every widget this instance serves.
 */
package com.oplus.phonemanager.idleoptimize

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.UserManager
import com.avast.android.sdk.antivirus.partner.obfuscated.isSdkVersion30
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageDataPacker
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitMultiplier
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.CardIdlePreferences
import kotlinx.coroutines.GlobalScope
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageSmallCardPack
import com.avast.android.sdk.antivirus.partner.obfuscated.PowerCardRegistry
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AiOptimizeCardPack
import com.avast.android.sdk.antivirus.partner.obfuscated.isMidSmartEngineEnabled
import com.avast.android.sdk.antivirus.partner.obfuscated.isNewSmartEngineEnabled
import com.avast.android.sdk.antivirus.partner.obfuscated.isSmartEngineFeatureEnabled
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardManager
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardId
import com.oplus.cardwidget.util.getCardType
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.idleoptimize.battery.BatteryDatabaseUtil
import com.oplus.phonemanager.idleoptimize.battery.PowerDataPacker
import com.oplus.phonemanager.idleoptimize.optimize.MemoryInfoHelper
import com.oplus.phonemanager.idleoptimize.optimize.OptimizeCardData
import com.oplus.phonemanager.idleoptimize.storage.usecase.ClearCardData
import com.oplus.phonemanager.idleoptimize.storage.usecase.StorageCategoryDataPacker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.LinkedHashMap

class CardDataProvider : AppCardWidgetProvider() {

    companion object {
        private const val TAG_CARD = "CardDataProvider"
        private const val APP_CARD_CONFIG_REQUEST = "app_card_config_request"
        private const val APP_CARD_PREVIEW = "app_card_preview"
        private const val MSG_KILL_SELF = 0
        private const val MSG_POWER_STATS = 1
        const val MSG_DELAY_KILL_SELF_DELAY_TIME = 3000L
        /**
         * Idle wait before MSG_KILL_SELF fires; every resetKillSelfTime call restarts the full
         * 17000 ms.
         */
        private const val MSG_KILL_SELF_DELAY_TIME = 17000L
        /**
         * Upper limit on kill deferrals while a scan runs: the kill fires at 17 s, then is pushed
         * back six times (17 s each), so it runs at 7 × 17 s = 119 s plus the 3 s post, about 122
         * s after the last reset.
         */
        private const val DELAY_TIMES = 6
    }

    /**
     * True while batteryReceiver is registered; it stops onResume from registering twice and is
     * cleared only on the kill path.
     */
    private var isPowerRegistered = false
    private var startTime = 0L
    /**
     * Counts scan deferrals of the kill; only the scan callback resets it to 0 when scanning ends,
     * and resetKillSelfTime does not.
     */
    private var delayCount = 0
    /**
     * Written from the ClearCardData scan callback inside a background coroutine and read on the
     * main thread by mHandler.
     */
    private var isStorageScanning = false
    //清理卡片组合类型，上报卡片曝光时使用
    private var clearState = 0
    //卡片创建时使用的标记，用于确保清理卡片创建后立即更新内容
    private var isClearOnCardCreate = false

    //空闲一段时间后结束进程（存储扫描中时可延后），并处理电量状态变化
    @SuppressLint("NewApi")
    private val mHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            // Idle timeout reached: either defer again because a storage scan is in progress, or
            // tear down and end the process.
            MSG_KILL_SELF -> {
                // Deferral only re-arms the timer; once delayCount hits 6 the kill path runs even
                // if scanning continues.
                if (isStorageScanning && delayCount < DELAY_TIMES) {
                    delayCount++
                    resetKillSelfTime()
                } else {
                    // With a null context the unregister and the power-card refresh are skipped,
                    // but the process is still killed below.
                    context?.let {
                        if (isPowerRegistered) {
                            it.unregisterReceiver(batteryReceiver)
                            isPowerRegistered = false
                        }
                        PowerCardRegistry.updateAll(it)
                    }
                    PhoneManagerLog.debug(TAG_CARD, "handleMessage() context = $context")
                    // Posted on a new Handler, not mHandler, so later resetKillSelfTime calls,
                    // which only remove MSG_KILL_SELF from mHandler, cannot cancel this kill.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            PhoneManagerLog.debug(
                                TAG_CARD,
                                "handleMessage() what=KILL_SELF. killProcess--kill self(${
                                    StringUtils.mask(
                                        AppManagerUtils.getProcessName()
                                    )
                                })"
                            )
                            Process.killProcess(Process.myPid())
                        }, MSG_DELAY_KILL_SELF_DELAY_TIME
                    )
                }
            }

            // Sent by PowerConnectionReceiver when the charge state changes; it refreshes every
            // power card in PowerCardRegistry.
            MSG_POWER_STATS -> context?.let { PowerCardRegistry.updateAll(it) }
        }
        // Returning true marks the message as handled for both cases.
        true
    }

    private val batteryReceiver = PowerConnectionReceiver()

    /**
     * Removing first keeps at most one pending kill message, so each call moves the deadline to
     * 17000 ms from now instead of stacking timers.
     */
    private fun resetKillSelfTime() {
        PhoneManagerLog.debug(TAG_CARD, "resetKillSelfTime")
        mHandler.removeMessages(MSG_KILL_SELF)
        mHandler.sendEmptyMessageDelayed(MSG_KILL_SELF, MSG_KILL_SELF_DELAY_TIME)
    }

    /**
     * Reads the resume timestamp that onResume stored under the duration key and reports the span
     * as one exposure. Example: resume at 1000 and pause at 61000 give totalTime 60000, which is
     * added to the running total kept under the bare widgetCode key and reported with
     * exp_timestamp 1000.
     */
    private fun updateCardShowTime(context: Context, widgetCode: String) {
        val startTime = CardIdlePreferences.getPreferenceValue(context, "${widgetCode}sp_total_exp_duration", 0L) as Long
        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        val count = CardIdlePreferences.getPreferenceValue(context, widgetCode, 0L) as Long
        PhoneManagerLog.debug(
            TAG_CARD,
            "updateCardShowTime startTime: $startTime endTime: $totalTime totalTime:$count ",
        )
        CardIdlePreferences.put(context, widgetCode, count + totalTime)
        val configParams = LinkedHashMap<String, String>()
        /* 仅清理卡片组合类型需要上报这个参数 */
        if (getCardType(widgetCode) == 110 || getCardType(widgetCode) == 222220095) {
            // clearState is the value from the most recent clear-card refresh in onResume, held in
            // one field for all widgets.
            configParams.put("card_content_comb", clearState.toString())
        }
        // The layout name without its extension identifies the entry, e.g. "power_card_r.json"
        // becomes "power_card_r"; this call also restarts the idle timer.
        configParams.put("entry_source", getCardLayoutName(widgetCode).replace(".json", ""))
        configParams.put("exp_duration", totalTime.toString())
        configParams.put("exp_timestamp", startTime.toString())
        StatisticsReporter.reportCardExposure(context, configParams)
    }


    /**
     * Handles two custom methods: preview lookup for the card config screen, and the memory
     * clean-up click. Every call first restarts the idle timer.
     */
    override fun call(
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        PhoneManagerLog.debug(TAG_CARD, "[call] method: $method")
        resetKillSelfTime()
        // The first matching check picks the preview, so the order of these branches sets
        // priority.
        if (method == APP_CARD_CONFIG_REQUEST) {
            val previewResId = when {
                OptimizeDataHelper.isMaliciousUnused(context) -> {
                    R.drawable.ic_optimize_preview_land_fourth
                }

                isNewSmartEngineEnabled(context) -> {
                    R.drawable.ic_optimize_preview_land_third
                }

                isMidSmartEngineEnabled(context) -> {
                    R.drawable.ic_optimize_preview_land_anim
                }

                isSmartEngineFeatureEnabled(context) -> {
                    R.drawable.ic_optimize_card_preview_land
                }

                OptimizeDataHelper.isNewFeatureSupported(context) -> {
                    R.drawable.ic_optimize_card_preview_super
                }

                FeatureOption.isAndroid13OrAbove() -> {
                    R.drawable.ic_optimize_card_preview
                }

                else -> {
                    // With no matching feature the provider answers null, and super.call is not
                    // reached for this method.
                    return null
                }
            }
            val bundle = Bundle()
            bundle.putInt(APP_CARD_PREVIEW, previewResId)
            return bundle
        }
        if (method == "method_clean_up_memory") {
            val params = LinkedHashMap<String, String>()
            // If extras is null or has no widgetCode, toString yields the string "null", which is
            // then used as the code.
            val mCode = extras?.get("widgetCode").toString()
            val isLoading = OptimizeCardData.isCardLoading(mCode)
            PhoneManagerLog.debug(TAG_CARD, "call---$method  mCode:$mCode, loading$isLoading")
            //卡片加载中时不重复调度优化任务
            if (!isLoading) {
                // The status is set on the calling thread before the coroutine starts, so it is
                // already in place when the next click checks isCardLoading.
                OptimizeCardData.setCardStatus(mCode, 1)
                GlobalScope.launch(DispatcherProvider.computation()) {
                    // Card data is prepared only when the shared cache is empty; otherwise cached
                    // items are reused.
                    if (OptimizeDataHelper.getCachedItems().isEmpty()) {
                        OptimizeCardData.prepareCardData(context, getCardType(mCode))
                    }
                    context?.let {
                        // 记录需要对比的节点数据
                        val lastUsedMemorySize = CardIdlePreferences.getPreferenceValue(
                            context,
                            "sp_card_last_used_memory_size", 0L
                        ) as Long
                        var memoryChange = 0L
                        // A stored 0 means no baseline yet: both keys are seeded with the current
                        // used RAM and memoryChange stays 0, so this pass cannot update the
                        // optimization time.
                        if (lastUsedMemorySize == 0L) {
                            CardIdlePreferences.put(
                                context,
                                "sp_last_used_memory_size", OptimizeCardData.getUsedRamSize()
                            )
                            CardIdlePreferences.put(
                                context,
                                "sp_card_last_used_memory_size", OptimizeCardData.getUsedRamSize()
                            )
                        } else {
                            // Example: a baseline of 3000 and current usage of 2500 give
                            // memoryChange 500; the sign is dropped.
                            memoryChange = Math.abs(lastUsedMemorySize - OptimizeCardData.getUsedRamSize())
                        }
                        // The loading state is pushed to the card before any clean-up starts.
                        CardWidgetAction.postUpdateCommand(
                            it,
                            AiOptimizeCardPack(
                                it,
                                OptimizeCardData.getOrCreateCardStatus(mCode)
                            ),
                            mCode
                        )
                        // Clean-up runs only when setCleanUpStatus returns true for this code; a
                        // false result skips straight to the delayed update.
                        if (OptimizeCardData.setCleanUpStatus(true, mCode)) {
                            val lastClickTime = CardIdlePreferences.getPreferenceValue(
                                context, "sp_card_last_optimization_time", 0L
                            ) as Long
                            val currentTime = System.currentTimeMillis()
                            val timeChange = Math.abs(currentTime - lastClickTime)
                            // 记录下节点数据
                            if (memoryChange > UnitMultiplier.times(100, 1048576L) && timeChange >= 5 * 60000) {
                                CardIdlePreferences.put(
                                    context,
                                    "sp_last_optimization_time", currentTime
                                )
                                CardIdlePreferences.put(
                                    context,
                                    "sp_card_last_optimization_time", currentTime
                                )
                            }
                            // The memory baseline is re-seeded after each accepted clean-up, so
                            // the next click measures change from this point. Both key variants
                            // are written, but only the sp_card_ ones are read here.
                            CardIdlePreferences.put(
                                context,
                                "sp_last_used_memory_size", OptimizeCardData.getUsedRamSize()
                            )
                            CardIdlePreferences.put(
                                context,
                                "sp_card_last_used_memory_size", OptimizeCardData.getUsedRamSize()
                            )
                            OptimizeDataHelper.startCleanUpMemory(it)
                        }
                        // Scheduled whether or not setCleanUpStatus accepted the request.
                        OptimizeCardData.scheduleDelayedUpdate(it, mCode)
                    }
                }
            }
            // The click is reported even when the card was already loading. Here card_content_comb
            // carries the card type, while exposure reports carry clearState.
            params["card_content_comb"] = getCardType(mCode).toString()
            params["entry_source"] = getCardLayoutName(mCode).replace(".json", "")
            StatisticsReporter.reportCardClick(context, params)
        }
        // Both custom methods and all others fall through to the base implementation, except a
        // config request, which returns above.
        return super.call(method, arg, extras)
    }


    /**
     * Maps a card type to its layout file; within each type the first true check wins, and unknown
     * types get "permission_card.json". Since it restarts the idle timer, statistics calls that
     * use it also extend the process lifetime.
     */
    override fun getCardLayoutName(widgetCode: String): String {
        PhoneManagerLog.debug(TAG_CARD, "getCardLayoutName cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}")
        resetKillSelfTime()
        return when (getCardType(widgetCode)) {
            110, 222220095 -> {
                // This condition must stay in step with the one in onResume, which chooses between
                // ClearCardData and StorageDataPacker for the same layouts.
                if (!isSdkVersion30() &&
                    OptimizeDataHelper.isPreloadVersionSupported(context)
                ) {
                    "storage_clear_card.json"
                } else {
                    "storage_normal_card.json"
                }
            }
            // Checks run in priority order: extended-data support, then isMaliciousUnused, then
            // the SDK check.
            85 -> {
                if (OptimizeDataHelper.isExtendedDataSupported(context)) {
                    "power_card_v_time.json"
                } else if (OptimizeDataHelper.isMaliciousUnused(context)) {
                    "power_card_v.json"
                } else if (isSdkVersion30()) {
                    "power_card_r.json"
                } else {
                    "power_card.json"
                }
            }

            // Only the extended-data check decides between the two layouts for type 200777.
            200777 -> {
                if (OptimizeDataHelper.isExtendedDataSupported(context)) {
                    "power_card_v_small_time.json"
                } else {
                    "power_card_v_small.json"
                }
            }

            222220094 -> "storage_card_small.json"
            42 -> {
                if (OptimizeDataHelper.isMaliciousUnused(context)) {
                    "ai_optimize_card_land_fourth.json"
                } else if (isNewSmartEngineEnabled(context)) {
                    "ai_optimize_card_land_third.json"
                } else if (isMidSmartEngineEnabled(context)) {
                    "ai_optimize_card_land_video.json"
                } else if (isSmartEngineFeatureEnabled(context)) {
                    "ai_optimize_card_land.json"
                } else if (OptimizeDataHelper.isNewFeatureSupported(context)) {
                    "ai_optimize_card_super.json"
                } else {
                    "ai_optimize_card.json"
                }
            }
            87 -> {
                if (OptimizeDataHelper.isMaliciousUnused(context)) {
                    "optimize_card_rocket.json"
                } else if (OptimizeDataHelper.isNewFeatureSupported(context)) {
                    "optimize_card_super.json"
                } else if (isSdkVersion30()) {
                    "optimize_card_r.json"
                } else {
                    "optimize_card.json"
                }
            }

            102 -> {
                "ai_optimize_four2four_card.json"
            }


            else -> "permission_card.json"

        }
    }

    /**
     * Skips all setup for a locked user. That early return also skips the idle-timer reset.
     */
    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        PhoneManagerLog.debug(TAG_CARD, "onCardCreated:$widgetCode")
        val userManager = context.getSystemService(UserManager::class.java)
        if (userManager != null && !userManager.isUserUnlocked) {
            PhoneManagerLog.warn("ChannelClientProvider", "onCardCreate but user locked")
            return
        }
        resetKillSelfTime()
        when (getCardType(widgetCode)) {
            42, 87, 102 -> {
                // The handler thread is started on the calling thread; the expand-size init runs
                // on the computation dispatcher and is not awaited.
                OptimizeCardData.startHandlerThread()
                GlobalScope.launch(DispatcherProvider.computation()) {
                    MemoryInfoHelper.initCurrentExpandSize(context)
                }
            }

            //清理卡片创建后需要立即更新
            110, 222220095 -> {
                // One flag for the whole provider: the first clear card to refresh in onResume
                // consumes it, whichever widget it belongs to.
                isClearOnCardCreate = true
            }
        }
    }

    override fun onDestroy(context: Context, widgetCode: String) {
        PhoneManagerLog.debug(TAG_CARD, "onDestroy cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}")
        // The timer is reset before the base destroy logic runs.
        resetKillSelfTime()
        super.onDestroy(context, widgetCode)
    }

    override fun onPause(context: Context, widgetCode: String) {
        PhoneManagerLog.debug(TAG_CARD, "onPause cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}")
        // Exposure is recorded before super.onPause, using the timestamp stored by the matching
        // onResume.
        updateCardShowTime(context, widgetCode)
        resetKillSelfTime()
        super.onPause(context, widgetCode)

        when (getCardType(widgetCode)) {
            42, 87, 102 -> {
                // Marks optimize cards as no longer in front, the counterpart of
                // setFrontState(true) in onResume.
                OptimizeCardData.setFrontState(widgetCode, false)
            }
        }
    }

    override fun onResume(context: Context, widgetCode: String) {
        // The start timestamp goes into preferences so updateCardShowTime can read it, even in a
        // later process.
        startTime = System.currentTimeMillis()
        CardIdlePreferences.put(context, "${widgetCode}sp_total_exp_duration", startTime)
        // The exposure count is kept as an Int, while the duration totals use Long.
        val count = CardIdlePreferences.getPreferenceValue(context, "${widgetCode}sp_total_exp_count", 0) as Int
        CardIdlePreferences.put(context, "${widgetCode}sp_total_exp_count", count + 1)
        PhoneManagerLog.debug(TAG_CARD, "onResume startTime: $startTime ")
        PhoneManagerLog.debug(TAG_CARD, "onResume cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}")
        // Returns after the exposure is recorded but before the idle timer is reset or any card is
        // updated.
        if (!PackageUtils.isAppPlatformAvailable(context)) {
            PhoneManagerLog.debug("ChannelClientProvider", "return because of app-platform unavailability")
            return
        }
        val cardType = getCardType(widgetCode)
        resetKillSelfTime()
        when (cardType) {
            42, 87, 102 -> {
                OptimizeCardData.setFrontState(widgetCode, true)
                OptimizeCardData.refreshSingleCard(context, widgetCode)
            }

            200777, 85 -> {
                // Registered so that mHandler's updateAll calls can refresh this widget on charge
                // changes and before the process is killed.
                PowerCardRegistry.add(widgetCode)
                CardWidgetAction.switchLayoutCommand(widgetCode, getCardLayoutName(widgetCode))

                CardWidgetAction.postUpdateCommand(
                    context, PowerDataPacker(context), widgetCode
                )
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs right after
                // registration with the current state. The handler must be set first, or that
                // change is dropped.
                if (!isPowerRegistered) {
                    val intentFilter = IntentFilter()
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
                    batteryReceiver.setHandler(mHandler)
                    context.registerReceiver(batteryReceiver, intentFilter)
                    isPowerRegistered = true
                }
            }

            // 更新UI
            110, 222220095 -> {
                // On this path the layout is switched only when the saved widget version is
                // outdated; otherwise it is switched and saved on every resume.
                if (!isSdkVersion30() && OptimizeDataHelper.isPreloadVersionSupported(context)) {
                    if (OptimizeDataHelper.isWidgetOutdated(widgetCode)) {
                        PhoneManagerLog.debug(TAG_CARD, "onResume: switchLayoutCommand")
                        CardWidgetAction.switchLayoutCommand(widgetCode, getCardLayoutName(widgetCode))
                        OptimizeDataHelper.saveWidgetVersion(context, widgetCode)
                    }
                } else {
                    PhoneManagerLog.debug(TAG_CARD, "onResume: switchLayoutCommand")
                    CardWidgetAction.switchLayoutCommand(widgetCode, getCardLayoutName(widgetCode))
                    OptimizeDataHelper.saveWidgetVersion(context, widgetCode)
                }
                // Storage data is gathered off the main thread; the callback below feeds the scan
                // flag that defers the idle kill.
                CoroutineScope(DispatcherProvider.background()).launch {
                    if (!isSdkVersion30() && OptimizeDataHelper.isPreloadVersionSupported(context)) {
                        // Each scan-status report updates isStorageScanning. A finished scan
                        // resets delayCount, so the next scan can defer the kill six more times.
                        val clearCardData = ClearCardData.getClearCardData(context, { isScanning ->
                            isStorageScanning = isScanning
                            if (!isStorageScanning) {
                                delayCount = 0
                            }
                            PhoneManagerLog.debug(TAG_CARD, "updateScanStatus isStorageScanning = $isStorageScanning")
                        })
                        clearState = clearCardData.clearState
                        val isDataChanged = clearCardData.isHashCodeChanged(widgetCode)
                        PhoneManagerLog.debug(TAG_CARD, "updateClearCard: isDataChanged = $isDataChanged")
                        //仅数据改变或者卡片创建时更新卡片数据
                        if (isDataChanged  || isClearOnCardCreate) {
                            // The create flag is cleared only when a push happens, so it stays set
                            // until a clear card actually refreshes.
                            isClearOnCardCreate = false
                            CardWidgetAction.postUpdateCommand(context, StorageCategoryDataPacker(context, clearCardData), widgetCode)
                        }
                    } else {
                        // The fallback path pushes fresh data on every resume, with no change
                        // check.
                        val data = StorageDataPacker(context, cardType)
                        CardWidgetAction.postUpdateCommand(context, data, widgetCode)
                    }
                }
            }
            222220094 -> {
                val data = StorageSmallCardPack(context)
                CardWidgetAction.postUpdateCommand(context, data, widgetCode)
            }
        }
        when (cardType) {
            // Only these two types refresh StorageCardManager; type 110 does not.
            222220095, 222220094 -> {
                GlobalScope.launch(DispatcherProvider.computation()) {
                    StorageCardManager.updateStorageCardState(context)
                }
            }
        }
    }

    override fun subscribed(context: Context, widgetCode: String) {
        PhoneManagerLog.debug(TAG_CARD, "subscribed cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}")
        resetKillSelfTime()
        val cardType = getCardType(widgetCode)
        when (cardType) {
            42, 87, 102 -> {
                // Optimize cards get their status entry before the base subscription runs, and the
                // click handling in call relies on that entry.
                OptimizeCardData.createCardStatus(widgetCode)
            }

            else -> {}
        }
        super.subscribed(context, widgetCode)
    }

    override fun unSubscribed(context: Context, widgetCode: String) {
        PhoneManagerLog.debug(
            TAG_CARD,
            "unSubscribed cardTye: ${getCardType(widgetCode)} cardId is: ${getCardId(widgetCode)}"
        )
        resetKillSelfTime()
        // Power cards leave the registry, but batteryReceiver stays registered; only the kill path
        // unregisters it.
        when (getCardType(widgetCode)) {
            200777 -> {
                PowerCardRegistry.remove(widgetCode)
            }

            85 -> {
                PowerCardRegistry.remove(widgetCode)
            }

            42, 87, 102 -> {
                OptimizeCardData.removeCard(widgetCode)
            }
        }
        super.unSubscribed(context, widgetCode)
    }


    /**
     * Turns battery broadcasts into one MSG_POWER_STATS per change in charge state, using 0 for
     * other states, 1 for charging and 2 for full.
     */
    class PowerConnectionReceiver : BroadcastReceiver() {
        private var powerState: Int = 0
        private var handler: Handler? = null

        fun setHandler(mHandler: Handler) {
            handler = mHandler
        }

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context, intent: Intent) {

            // The intent extras are ignored; status comes from BatteryDatabaseUtil each time.
            val status = BatteryDatabaseUtil.getBatteryStatus(context).status
            var newState = 0
            when (status) {
                BatteryManager.BATTERY_STATUS_FULL -> newState = 2
                BatteryManager.BATTERY_STATUS_CHARGING -> {
                    newState = 1
                }
            }
            // Example: a change from charging (1) to full (2) posts a message, while repeated
            // charging broadcasts post nothing. Since powerState starts at 0, a first broadcast
            // while discharging posts nothing.
            if (newState != powerState) {
                handler?.apply {
                    // Removing the pending message first merges rapid changes into one refresh.
                    // With no handler set, nothing is posted, but powerState is still updated.
                    removeMessages(MSG_POWER_STATS)
                    sendEmptyMessage(MSG_POWER_STATS)
                }

            }
            powerState = newState
        }
    }
}
