/*
 * Runs a phone check page as a numeric state machine: it loads scan modules, runs them in parallel
 * per item group, gathers results into four summary groups, reports score changes to the page and
 * can optimize each result. setState is the hub. States 4 and 5 start optimizing or
 * scan-plus-optimize, and background tasks call back into setState(3) or setState(6) on the main
 * dispatcher when they finish. Each startScan bumps a generation counter, scanTimes, and every
 * stage compares its captured value with it and with isStateCanceled() so that older tasks stop.
 * loadingScanModule must run first: it creates the lateinit groups and starts the module load that
 * startScan waits on.
 */
package com.oplus.phonemanager.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AccountAuthenticators
import com.avast.android.sdk.antivirus.partner.obfuscated.RescanFirstItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.PrivacyProtectItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceItem
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseClientFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentUser
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.SmoothOptimizationItem
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.AccountState
import com.avast.android.sdk.antivirus.partner.obfuscated.SafeProtectGroup
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemOptimizationItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.avast.android.sdk.antivirus.partner.obfuscated.StaticModuleEnumerator
import com.oplus.phonemanager.MainPageFragment
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.scanprotocol.module.ScanModule
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import androidx.lifecycle.viewModelScope

class ScanModuleViewModel : ViewModel() {
    companion object {
        /**
         * Shared by every instance. Only setShowingColorRes writes it, and it skips writes that
         * would not change the value.
         */
        private var showingColorRed: Boolean = false

        fun isShowingColorRed(): Boolean = showingColorRed

        /** The state of the page's scan, shared like the colour: 2 while the examination scans. */
        private var currentState: Int = -1

        /**
         * currentState mirrors the last setState of any instance, so this reflects whichever
         * instance changed state most recently.
         */
        fun isScanning(): Boolean = currentState == 2
    }

    private var privacyProtectScanResultInit = false
    private lateinit var privacyProtectScanResult: PrivacyProtectItem
    private lateinit var safeScanResult: SafeProtectGroup
    private lateinit var systemOptimizeScanResult: SystemOptimizationItem
    /**
     * Filled by loadingScanModule in a fixed order: smooth, privacy, safe, system. Reading it
     * before then throws, as for any unset lateinit.
     */
    private lateinit var scanResultGroup: Map<PreferenceItem, MutableLiveData<String>>
    /**
     * Null until the first updateScanModule. Its count is 1 while modules are loading and 0
     * afterwards, and startScan waits on it before using scanModules.
     */
    private var updateModuleLatch: CountDownLatch? = null
    /**
     * An absolute time in milliseconds, set from outside. scanFinished waits until it has passed,
     * plus 100ms, before reporting the end of a plain scan; startScan and scanFinished reset it to
     * 0.
     */
    private var expectFinishTime: Long = 0L
    private var score: Int = 0
    /**
     * A generation counter, incremented by each startScan. Example: the first call captures 1, and
     * a second call raises it to 2, so every check of the form 1 < 2 in the first task now stops
     * that task.
     */
    @Volatile private var scanTimes: Long = 0L
    @Volatile private var lastUpdateValueTime: Long = 0L
    /**
     * Sums the per-module scan times and the 50ms score pauses; it is only logged.
     */
    private var scanDuration: Long = 0L
    private var totalScore: Int = 100
    private var marked: Boolean = false
    /**
     * -1 is idle, and 1 to 11 are the values that setState dispatches on.
     */
    private var state: Int = -1
    /**
     * A copy-on-write list, because the background loader clears and refills it while startScan,
     * release or a log line may be iterating it.
     */
    private var scanModules: CopyOnWriteArrayList<ScanModule> = CopyOnWriteArrayList()
    /**
     * Held weakly so the page can be collected. setState stores new states but triggers no
     * callbacks or work while either listener, or its referent, is gone.
     */
    private var scanStateListener: WeakReference<ScanPageStateListener>? = null
    private var optStateListener: WeakReference<OptimizeStateListener>? = null
    private val smoothResultText: MutableLiveData<String> = MutableLiveData()
    private val privacyProtectResultText: MutableLiveData<String> = MutableLiveData()
    private val safeResultText: MutableLiveData<String> = MutableLiveData()
    private val systemOptimizeResultText: MutableLiveData<String> = MutableLiveData()
    private val currentScanItemTitleId: MutableLiveData<Int> = MutableLiveData()
    /**
     * After resetScanResult it starts with the four group objects, followed by each kept result of
     * scan type 1, 2, 5 or 6. scanFinished sorts it by priority, and startOpting walks it.
     */
    private val scanModuleResultList: CopyOnWriteArrayList<ItemModel> = CopyOnWriteArrayList()
    /**
     * Holds one flag per scanResultGroup entry, in map order: true when that group's score was
     * reported during the current plain scan.
     */
    private var groupScoreAddedList: ArrayList<Boolean> = ArrayList()
    /**
     * Remembers earlier results by priority and risk level, so that unchanged results are not
     * reported as score changes again.
     */
    private val lastScanResultList: CopyOnWriteArrayList<ItemModel> = CopyOnWriteArrayList()
    private val addScoreData: MutableLiveData<Int> = MutableLiveData()
    private lateinit var smoothScanResult: SmoothOptimizationItem

    /**
     * The pause is a flat 50ms whatever the gap was. With the last update 20ms ago it still
     * suspends 50ms. The number reaches the page only when the listener is a MainPageFragment, but
     * lastUpdateValueTime is refreshed either way.
     */
    private suspend fun delayUpdateValueTime(scoreNumber: Int, scanStateListener: WeakReference<ScanPageStateListener>?) {
        // Keep at least 50ms between two score updates
        if (System.currentTimeMillis() - lastUpdateValueTime < 50L) {
            delay(50L)
            scanDuration += 50L
        }
        val listener = scanStateListener?.get()
        if (listener is MainPageFragment) {
            listener.updateScoreNumber(scoreNumber)
        }
        lastUpdateValueTime = System.currentTimeMillis()
    }

    // Scanning and optimizing states are 2..7; anything else means the running task is stale
    private fun isStateCanceled(): Boolean {
        return state < 2 || state > 7
    }

    /**
     * The caller skips zero risk levels. Without optimizing, only negative levels are reported;
     * because && short-circuits, positive levels never reach isSameWithLastResult here. With
     * optimizing, any changed level is reported. Example: a new result at -5 is reported, and the
     * same -5 on the next scan is skipped.
     */
    private suspend fun judgeAddScore(withOpt: Boolean, scanResult: ItemModel, scanStateListener: WeakReference<ScanPageStateListener>?) {
        PhoneManagerLog.debug(
            "ScanModuleViewModel",
            "[OneKeyOptScore] judgeAddScore withOpt=$withOpt, score =${scanResult.getRiskLevel()}, priority= ${scanResult.getPriority()}, ${scanResult.javaClass.simpleName}"
        )
        if (!withOpt) {
            if (scanResult.getRiskLevel() < 0 && !isSameWithLastResult(scanResult)) {
                delayUpdateValueTime(scanResult.getRiskLevel(), scanStateListener)
            }
        } else if (!isSameWithLastResult(scanResult)) {
            delayUpdateValueTime(scanResult.getRiskLevel(), scanStateListener)
        }
    }

    /**
     * This returns false only when CurrentUser.isSecondaryUser() is false and both AccountAuthenticators.hasAuthenticators and AccountState.isSignedIn hold.
     */
    private fun isAccountNotLogin(): Boolean {
        if (!CurrentUser.isSecondaryUser()) {
            val context = AppContext.context
            if (AccountAuthenticators.hasAuthenticators(context) && AccountState.isSignedIn(context)) {
                return false
            }
        }
        return true
    }

    /**
     * Posted to the main dispatcher because it is called from background scan and optimize tasks.
     */
    private fun onRefreshResultFinished() {
        PhoneManagerLog.debug("ScanModuleViewModel", "onRefreshResultFinished")
        viewModelScope.launch(DispatcherProvider.main()) {
            optStateListener?.get()?.refreshResultFinished()
        }
    }

    /**
     * Group keys 7 to 10 select the four texts. A key of 0 or an empty text returns before the
     * sleep, which is how startOpting's second pass avoids posting. Otherwise the calling thread
     * blocks until 200ms after start, and postValue is used because this runs off the main thread.
     */
    private fun postToShow(itemGroup: Int, start: Long, scanResult: String) {
        if (itemGroup == 0 || scanResult.length == 0) return
        sleepForRefreshOrAnim(start, 200L)
        PhoneManagerLog.debug("ScanModuleViewModel", "postToShow +++ itemGroup=$itemGroup, scanResult=$scanResult")
        when (itemGroup) {
            7 -> smoothResultText.postValue(scanResult)
            8 -> privacyProtectResultText.postValue(scanResult)
            9 -> safeResultText.postValue(scanResult)
            10 -> systemOptimizeResultText.postValue(scanResult)
            else -> { }
        }
    }

    /**
     * Calls reset() on all four groups, so loadingScanModule must have created them. The groups go
     * back at the head of the list, so the list holds the groups as well as the module results.
     */
    private fun resetScanResult() {
        PhoneManagerLog.debug("ScanModuleViewModel", "resetScanResult")
        smoothScanResult.reset()
        safeScanResult.reset()
        privacyProtectScanResult.reset()
        systemOptimizeScanResult.reset()
        scanModuleResultList.clear()
        scanModuleResultList.add(smoothScanResult)
        scanModuleResultList.add(privacyProtectScanResult)
        scanModuleResultList.add(safeScanResult)
        scanModuleResultList.add(systemOptimizeScanResult)
    }

    private fun saveLastOneKeyOptTime() {
        // Written when setState enters state 7.
        MMKV.defaultMMKV().putLong("last_one_key_opt_time", System.currentTimeMillis())
    }

    /**
     * With optimizing, it waits a flat 100ms. Otherwise it waits for the time left until
     * expectFinishTime, plus 100ms. Example: 300ms left gives 400ms, and an expectFinishTime of 0
     * or one already past gives 100ms. It then moves to state 3 for a plain scan, or to 6 only
     * from state 4 or 5.
     */
    private fun scanFinished(withOpt: Boolean, currentTime: Long) {
        // The groups are finalised with refreshSummary() before the generation check, so a stale
        // run still finalises them.
        safeScanResult.refreshSummary(AppContext.context)
        systemOptimizeScanResult.refreshSummary(AppContext.context)
        smoothScanResult.refreshSummary(AppContext.context)
        privacyProtectScanResult.refreshSummary(AppContext.context)
        scanModuleResultList.sortBy { it.getPriority() }
        if (currentTime < scanTimes) {
            PhoneManagerLog.info("ScanModuleViewModel", "scanFinished cancel! currentTime=$currentTime")
            return
        }
        // finishTime is relative to now: negative when expectFinishTime is 0 or already past.
        var finishTime = expectFinishTime - System.currentTimeMillis()
        if (finishTime < 0) {
            finishTime = 100L
        } else {
            finishTime += 100L
        }
        expectFinishTime = 0L
        if (withOpt) {
            sleepForRefreshOrAnim(System.currentTimeMillis(), 100L)
        } else {
            sleepForRefreshOrAnim(System.currentTimeMillis(), finishTime)
        }
        val message = "scanFinished $scanDuration, withOpt =$withOpt, finishTime =$finishTime, size = ${scanModuleResultList.size}"
        PhoneManagerLog.info("ScanModuleViewModel", message)
        viewModelScope.launch(DispatcherProvider.main()) {
            // Checked again because a new startScan may have begun during the blocking sleep
            // above.
            if (currentTime < scanTimes) {
                PhoneManagerLog.info("ScanModuleViewModel", "scanFinished launch cancel! currentTime=$currentTime")
                return@launch
            }
            if (!withOpt) {
                setState(3)
            } else if (state != 4 && state != 5) {
                PhoneManagerLog.error("ScanModuleViewModel", "scanFinished state error scanState = $state")
            } else {
                setState(6)
            }
        }
    }

    /**
     * Only a BaseClientFactory result whose isEnabled() is true is optimized through
     * createClient(). Every other result just has its text posted.
     */
    private fun singleOpting(itemGroup: Int = 0, start: Long, scanResult: ItemModel) {
        if (scanResult !is BaseClientFactory) {
            postToShow(itemGroup, start, scanResult.getDescription())
            return
        }
        if (!scanResult.isEnabled()) {
            postToShow(itemGroup, start, scanResult.getDescription())
            PhoneManagerLog.debug("ScanModuleViewModel", "singleOpting no need optimize return!")
            return
        }
        PhoneManagerLog.debug("ScanModuleViewModel", "singleOpting AutoOptimizeScanResult scanResult = ${scanResult.getPriority()}")
        scanResult.createClient(AppContext.context)
        postToShow(itemGroup, start, scanResult.getDescription())
        PhoneManagerLog.debug("ScanModuleViewModel", "singleOpting end scanResult = ${scanResult.getPriority()}")
    }

    /**
     * Runs one module: onLoad, scan, padding to at least 32ms and posting of the module's priority
     * as the current title id. It then scores, keeps, optionally optimizes and groups each result.
     * An exception from onLoad or scan is logged and leaves scanResults null, so nothing is added.
     */
    private suspend fun singleScan(
        scanModule: ScanModule,
        itemGroup: Int,
        scanResultGroup: PreferenceItem,
        withOpt: Boolean,
        currentTime: Long,
        scanStateListener: WeakReference<ScanPageStateListener>?
    ) {
        val start = System.currentTimeMillis()
        var scanResults: List<ItemModel>? = null
        var durationTime = 0L
        runCatching {
            val context = AppContext.context
            scanModule.onLoad(context)
            val titleId = scanModule.moduleInfo.priority
            scanResults = scanModule.scan(context)
            durationTime = sleepForRefreshOrAnim(start, 32L)
            // runCatching is inline, so this return leaves singleScan itself, skipping the
            // duration log and all result handling.
            if (currentTime < scanTimes || isStateCanceled()) {
                PhoneManagerLog.warn("ScanModuleViewModel", "singleScan task canceled while next currentScanItemTitleId")
                return
            }
            currentScanItemTitleId.postValue(titleId)
        }.onFailure {
            PhoneManagerLog.error("ScanModuleViewModel", "singleScan failure type=${scanModule.moduleInfo.timeout}, it=${it.message}!")
        }
        scanDuration += durationTime
        if (PhoneManagerLog.isDebugEnabled()) {
            PhoneManagerLog.debug(
                "ScanModuleViewModel",
                "singleScan type=${scanModule.moduleInfo.timeout}, ${scanModule.javaClass.simpleName}, durationTime=$durationTime"
            )
        }
        val results = scanResults
        if (results.isNullOrEmpty()) {
            return
        }
        for (scanResult in results) {
            // Results with risk level 0 are never scored, but they still reach the checks below.
            if (scanResult.getRiskLevel() != 0) {
                if (currentTime < scanTimes || isStateCanceled()) {
                    PhoneManagerLog.warn("ScanModuleViewModel", "singleScan task canceled while next score")
                    return
                }
                judgeAddScore(withOpt, scanResult, scanStateListener)
            }
            // A disabled priority 33 result without a signed-in account stops the loop. Neither it
            // nor any later result of this module is kept or grouped.
            if (33 == scanResult.getPriority() && !scanResult.isEnabled() && isAccountNotLogin()) {
                PhoneManagerLog.debug("ScanModuleViewModel", "singleScan No need show cloud update result when not login account!")
                break
            }
            // Only results whose getScanType() is 1, 2, 5 or 6 are kept for optimizing and sorting
            // later.
            if (2 == scanResult.getScanType() || 1 == scanResult.getScanType() || 6 == scanResult.getScanType() || 5 == scanResult.getScanType()) {
                scanModuleResultList.add(scanResult)
                if (currentTime < scanTimes || isStateCanceled()) {
                    PhoneManagerLog.warn("ScanModuleViewModel", "singleScan task canceled while next singleOpting")
                    return
                }
                if (withOpt) {
                    singleOpting(itemGroup, start, scanResult)
                }
            }
            if (scanResult.getCategory() == 10) {
                scanResultGroup.addItem(scanResult)
            } else {
                scanResultGroup.addItem(scanResult)
            }
        }
    }

    // Sleeps until minTime has passed since start; returns the time actually taken
    private fun sleepForRefreshOrAnim(start: Long, minTime: Long): Long {
        // Blocks the calling thread rather than suspending. Example: started 10ms ago with minTime
        // 32, it sleeps 22ms and returns 32; started 40ms ago, it returns 40 at once.
        val costTime = System.currentTimeMillis() - start
        val sleepTime = minTime - costTime
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime)
            } catch (th: Throwable) {
                PhoneManagerLog.error("ScanModuleViewModel", "sleepForRefreshOrAnim onFailure!")
            }
            return minTime
        } else {
            return costTime
        }
    }

    /**
     * When the preference flag is set, updateScanModule assigns a fresh latch synchronously before
     * its launch, so the startScan below waits for the reload. The flag is cleared right after the
     * reload starts. The stored listener is passed on.
     */
    private fun startScanAndOpting() {
        val context = FeatureOption.getAppContext()
        val needUpdate = SharedPreferencesUtil.getValue(context, "key_is_need_update_scan_modules", false)
        PhoneManagerLog.debug("ScanModuleViewModel", "startScanAndOpting: needUpdate = $needUpdate")
        if (needUpdate!!) {
            updateScanModule()
            val appContext = FeatureOption.getAppContext()
            SharedPreferencesUtil.put(appContext, "key_is_need_update_scan_modules", false)
        }
        startScan(true, scanStateListener)
    }

    /**
     * Returns early while a load is still running, when the latch count is nonzero. The latch is
     * created on the calling thread before the background load starts, so any startScan issued
     * afterwards waits for it.
     */
    private fun updateScanModule() {
        if (updateModuleLatch != null && updateModuleLatch?.count != 0L) {
            PhoneManagerLog.debug("ScanModuleViewModel", "updateScanModule end size =${scanModules.size}")
            return
        }
        updateModuleLatch = CountDownLatch(1)
        viewModelScope.launch(DispatcherProvider.background()) {
            PhoneManagerLog.debug("ScanModuleViewModel", "updateScanModule start")
            scanModules.clear()
            // Clearing and refilling happens on the background dispatcher, and the latch is
            // released only once the list is full.
            scanModules.addAll(StaticModuleEnumerator.loadAllModules())
            updateModuleLatch?.countDown()
            val size = scanModules.size
            PhoneManagerLog.debug("ScanModuleViewModel", "updateScanModule end size =$size")
        }
    }

    /**
     * This has a side effect. A matching getPriority() with a changed score overwrites the stored
     * score and returns false, and an unseen result is appended and returns false. Only a repeat
     * of the same priority and score returns true.
     */
    fun isSameWithLastResult(scanResult: ItemModel): Boolean {
        for (lastResult in lastScanResultList) {
            if (lastResult.getPriority() == scanResult.getPriority()) {
                if (lastResult.getRiskLevel() == scanResult.getRiskLevel()) return true
                lastResult.setRiskLevel(scanResult.getRiskLevel())
                return false
            }
        }
        lastScanResultList.add(scanResult)
        return false
    }

    /**
     * Posts to the main dispatcher. State 1 is the one value setState repeats, so each call
     * re-runs checkBasicFunctionState when the listeners are present.
     */
    fun checkFunctionLimit() {
        PhoneManagerLog.debug("ScanModuleViewModel", "checkFunctionLimit")
        viewModelScope.launch(DispatcherProvider.main()) {
            setState(1)
        }
    }

    /**
     * True when either reference or its referent is missing, the same condition under which
     * setState skips its callbacks.
     */
    fun isListenerNull(): Boolean {
        return if (scanStateListener == null) true else { if (optStateListener == null) true else { if (optStateListener?.get() == null) true else scanStateListener?.get() == null } }
    }

    fun getCurrentScanItemTitleId(): MutableLiveData<Int> = currentScanItemTitleId
    fun isMarked(): Boolean = marked
    fun getExpectFinishTime(): Long = expectFinishTime
    /**
     * These getters hand out the live mutable collections, not copies.
     */
    fun getLastScanResultList(): CopyOnWriteArrayList<ItemModel> = lastScanResultList
    fun getGroupScoreAddedList(): ArrayList<Boolean> = groupScoreAddedList
    fun getScanModuleResultList(): CopyOnWriteArrayList<ItemModel> = scanModuleResultList
    fun getScanResultGroup(): Map<PreferenceItem, MutableLiveData<String>> = scanResultGroup
    fun getAddScoreData(): MutableLiveData<Int> = addScoreData
    fun getScore(): Int = score
    fun getTotalScore(): Int = totalScore
    fun getState(): Int = state

    /**
     * Creates fresh group objects, blanks the four texts and rebuilds the map. The map's insertion
     * order supplies the index used in the daily score keys and in groupScoreAddedList. Clearing
     * lastScanResultList restarts repeat suppression, and the module load is started last.
     */
    fun loadingScanModule() {
        PhoneManagerLog.debug("ScanModuleViewModel", "loadingScanModule start")
        val context = AppContext.context
        smoothScanResult = SmoothOptimizationItem(context)
        privacyProtectScanResult = PrivacyProtectItem(context)
        safeScanResult = SafeProtectGroup(context)
        systemOptimizeScanResult = SystemOptimizationItem(context)
        smoothResultText.postValue("")
        privacyProtectResultText.postValue("")
        safeResultText.postValue("")
        systemOptimizeResultText.postValue("")
        scanResultGroup = mapOf<PreferenceItem, MutableLiveData<String>>(
            smoothScanResult to smoothResultText,
            privacyProtectScanResult to privacyProtectResultText,
            safeScanResult to safeResultText,
            systemOptimizeScanResult to systemOptimizeResultText
        )
        lastScanResultList.clear()
        updateScanModule()
    }

    /**
     * Setting state to -1 makes isStateCanceled() true, so running tasks stop at their next check.
     * scanTimes is left unchanged, and every loaded module is unloaded.
     */
    fun release() {
        scanStateListener = null
        optStateListener = null
        state = -1
        for (scanModule in scanModules) {
            scanModule.offLoad(AppContext.context)
        }
    }

    fun setMarked(marked: Boolean) {
        this.marked = marked
    }

    fun setExpectFinishTime(expectFinishTime: Long) {
        this.expectFinishTime = expectFinishTime
    }

    fun setScore(score: Int) {
        this.score = score
    }

    fun setTotalScore(totalScore: Int) {
        this.totalScore = totalScore
    }

    fun setShowingColorRes(isRed: Boolean) {
        if (isRed == showingColorRed) return
        val message = "setShowingColorRes isRed=$isRed"
        PhoneManagerLog.debug("ScanModuleViewModel", message)
        showingColorRed = isRed
    }

    fun setState(state: Int) {
        // A repeated state is ignored, except state 1. The companion mirror is updated before the
        // listener check, so isScanning() changes even when no callbacks run.
        if (this.state == state && this.state != 1) return
        this.state = state
        currentState = state
        if (optStateListener == null || scanStateListener == null || optStateListener?.get() == null || scanStateListener?.get() == null) {
            PhoneManagerLog.debug("ScanModuleViewModel", "setState listener null")
            return
        }
        val stateMessage = "setState state = $state"
        PhoneManagerLog.debug("ScanModuleViewModel", stateMessage)
        when (this.state) {
            -1 -> {
                val message = "setState() idle"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
            }
            1 -> {
                val message = "setState() checkBasicFunctionState"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                scanStateListener?.get()?.checkBasicFunctionState(AppSettings.needsStatementPrompt(FeatureOption.getAppContext()))
            }
            2 -> {
                val message = "setState() enterScaning"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                // Marks the named function as running on entering the scan state.
                CurrentFunction.setRunning("sy_quck_optimizing")
                scanStateListener?.get()?.enterScanning()
            }
            3 -> {
                val message = "setState() scanFinished"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                scanStateListener?.get()?.scanFinished()
            }
            4 -> {
                val message = "setState() enterOptimizing"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.enterOptimizing()
                // Entering state 4 optimizes the results of the last scan.
                startOpting()
            }
            5 -> {
                val message = "setState() startScanAndOpting"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.enterScanAndOptimizing()
                // Runs on the caller's thread; the preference read and the latch setup happen
                // here, while the scan itself is launched in the background.
                startScanAndOpting()
            }
            6 -> {
                val message = "setState() optimizeFinished"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.optimizeFinished()
            }
            7 -> {
                val message = "setState() enterOptedResult"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.enterOptedResult()
                saveLastOneKeyOptTime()
            }
            8 -> {
                val message = "setState() back2IdleFromScanning"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                scanStateListener?.get()?.back2IdleFromScanning()
            }
            9 -> {
                val message = "setState() back2IdleFromOpting"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.back2IdleFromOpting()
            }
            10 -> {
                val message = "setState() opted2Idle"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.opted2Idle()
            }
            11 -> {
                val message = "setState() back2IdleFromOptedResult"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
                optStateListener?.get()?.back2IdleFromOptedResult()
            }
            else -> {
                val message = "setState NULL STATE!"
                PhoneManagerLog.debug("ScanModuleViewModel", message)
            }
        }
    }

    /**
     * Must be called before setState can reach the page or start any work.
     */
    fun setStateListener(scanStateListener: ScanPageStateListener, optStateListener: OptimizeStateListener) {
        this.scanStateListener = WeakReference(scanStateListener)
        this.optStateListener = WeakReference(optStateListener)
    }

    fun startOpting() {
        PhoneManagerLog.debug("ScanModuleViewModel", "startOpting")
        // Runs in the background and stops at once if the state has left the 2 to 7 range.
        viewModelScope.launch(DispatcherProvider.background()) {
            if (isStateCanceled()) {
                "startOpting task canceled on begin!".also { PhoneManagerLog.warn("ScanModuleViewModel", it) }
                return@launch
            }
            val sizeMessage = "startOpting scanModuleResultList.size =${getScanModuleResultList().size}"
            PhoneManagerLog.debug("ScanModuleViewModel", sizeMessage)
            // The first pass applies prepare() to every result and reports RescanFirstItem scores. The second pass
            // optimizes with group 0, so nothing is posted to the texts.
            for (scanResult in getScanModuleResultList()) {
                scanResult?.prepare(AppContext.context)
                if (scanResult is RescanFirstItem) {
                    val scoreNumber = scanResult.getAddScoreAndReset()
                    if (scoreNumber != 0) {
                        delayUpdateValueTime(scoreNumber, scanStateListener)
                    }
                }
            }
            onRefreshResultFinished()
            for (scanResult in getScanModuleResultList()) {
                if (isStateCanceled()) {
                    "startOpting task canceled".also { PhoneManagerLog.warn("ScanModuleViewModel", it) }
                    break
                }
                // With the default group 0, postToShow returns before sleeping, so this pass
                // optimizes without updating the texts.
                singleOpting(start = 0L, scanResult = scanResult)
            }
            "startOpting end".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
        }
    }

    /**
     * Resets score and captures a new generation on the caller's thread. A concurrent older task
     * sees the bump at its next check.
     */
    fun startScan(withOpt: Boolean, scanStateListener: WeakReference<ScanPageStateListener>?) {
        score = 0
        val currentTime = ++scanTimes
        viewModelScope.launch(DispatcherProvider.background()) {
            runCatching {
                // Waits for any module load in progress. A null latch means no wait, and
                // runCatching absorbs an interrupted wait.
                updateModuleLatch?.await()
            }
            // The generation was taken at the call, before the latch wait, so a newer startScan outdates it,
            // and an outdated task gives up before it resets the lists that the newer one fills.
            if (currentTime < scanTimes) return@launch
            "startScan currentTime=$currentTime, withOpt=$withOpt".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
            if (withOpt) {
                // Only the first RescanFirstItem result is refreshed with scan() and has its score reported,
                // before the lists are reset below.
                val optResult = getScanModuleResultList().firstOrNull { it is RescanFirstItem }
                if (optResult != null) {
                    optResult.scan(FeatureOption.getAppContext())
                    val scoreNumber = (optResult as RescanFirstItem).getAddScoreAndReset()
                    if (scoreNumber != 0) {
                        delayUpdateValueTime(scoreNumber, scanStateListener)
                    }
                }
                onRefreshResultFinished()
            }
            setExpectFinishTime(0L)
            resetScanResult()
            scanDuration = 0L
            val startTime = System.currentTimeMillis()
            "startScan scan module size =${scanModules.size}".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
            if (!withOpt) {
                getGroupScoreAddedList().clear()
                // Example: for index 2, the safe group, a last add 23 hours ago fails the check,
                // so false is recorded and no score is reported.
                getScanResultGroup().entries.forEachIndexed { index, entry ->
                    val lastAddTime = SharedPreferencesUtil.getValue(AppContext.context, "vd_last_add_scan_time$index", 0L)
                    // Each group adds its score at most once a day
                    if (System.currentTimeMillis() - lastAddTime!! > 86400000L) {
                        "[OneKeyOptScore] startScan ResultGroup score =${-entry.key.getRiskLevel()}".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
                        // The group's getRiskLevel() is negated before being reported as a score.
                        delayUpdateValueTime(-entry.key.getRiskLevel(), scanStateListener)
                        getGroupScoreAddedList().add(true)
                    } else {
                        getGroupScoreAddedList().add(false)
                    }
                }
            }
            if (currentTime < scanTimes || isStateCanceled()) {
                "startScan canceled currentTime=$currentTime, scanTimes=$scanTimes".also { PhoneManagerLog.warn("ScanModuleViewModel", it) }
                return@launch
            }
            // Enabled modules are grouped by itemGroup. Each group runs in its own async child on
            // the background dispatcher, and the modules within a group run one after another.
            // Keys other than 7, 8 and 9 fill systemOptimizeScanResult, and postToShow posts only
            // for keys 7 to 10.
            val activeScanModuleGroupMap = scanModules.filter { it.moduleInfo.enabled }.groupBy { it.itemGroup }
            activeScanModuleGroupMap.map { entry ->
                "startScan group key = ${entry.key}, size =${entry.value.size}".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
                async {
                    val resultGroup: PreferenceItem = when (entry.key) {
                        7 -> smoothScanResult
                        8 -> privacyProtectScanResult
                        9 -> safeScanResult
                        else -> systemOptimizeScanResult
                    }
                    for (scanModule in entry.value) {
                        if (currentTime < scanTimes || isStateCanceled()) {
                            val message = "startScan task canceled currentTime=$currentTime, scanTimes=$scanTimes"
                            PhoneManagerLog.warn("ScanModuleViewModel", message)
                            return@async
                        }
                        singleScan(scanModule, entry.key, resultGroup, withOpt, currentTime, scanStateListener)
                    }
                    // When optimizing, the group is marked completed and its text becomes a string
                    // resource formatted with the number of items that have a description.
                    if (withOpt) {
                        resultGroup.setCompleted(true)
                        val summaryResults = resultGroup.getItems().filter { !it.getDescription().isNullOrEmpty() }
                        val size = summaryResults.size
                        val now = System.currentTimeMillis()
                        val text = AppContext.context.getString(2131887239, size)
                        postToShow(entry.key, now, text)
                        val message = "startScan end group key = ${entry.key}, size =$size"
                        PhoneManagerLog.debug("ScanModuleViewModel", message)
                    }
                }
            }.forEach { it.await() }
            // Equality is required here, so any newer scan cancels the finish step.
            if (currentTime != scanTimes || isStateCanceled()) {
                "startScan launch canceled".also { PhoneManagerLog.warn("ScanModuleViewModel", it) }
                return@launch
            }
            val resultSize = getScanModuleResultList().size
            "startScan end result.size =$resultSize".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
            // The latest levels are recorded before the finish sequence, so the next scan compares
            // against this one.
            updateLastScanResultList()
            scanFinished(withOpt, currentTime)
            val cost = System.currentTimeMillis() - startTime
            "startScan finish cost=$cost".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
        }
    }

    /**
     * Matching is by getPriority(). Entries from earlier scans that are absent now are kept.
     */
    fun updateLastScanResultList() {
        for (scanResult in scanModuleResultList) {
            var target: ItemModel? = null
            for (candidate in lastScanResultList) {
                if (candidate.getPriority() == scanResult.getPriority()) {
                    target = candidate
                    break
                }
            }
            // Because scanModuleResultList also holds the four group objects, the groups
            // themselves are stored and updated here by priority as well.
            if (target != null) target.setRiskLevel(scanResult.getRiskLevel()) else lastScanResultList.add(scanResult)
        }
        val size = scanModuleResultList.size
        val lastSize = lastScanResultList.size
        "updateLastScanResultList size=$size, last size=$lastSize".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
    }

    /**
     * Zero deltas are ignored. score accumulates from the 0 set by startScan, and addScoreData
     * carries each delta, not the total.
     */
    fun updateScore(addScore: Int, tag: String) {
        if (addScore == 0) return
        score += addScore
        "updateScore() addScore=$addScore, tag=$tag".also { PhoneManagerLog.debug("ScanModuleViewModel", it) }
        addScoreData.postValue(addScore)
    }
}
