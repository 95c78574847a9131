/*
 * Runs the virus-scan screen. It binds a data-binding layout to VirusScanViewModel, turns launch
 * extras into view-model flags, and maps the view model's LiveData streams onto the bottom button,
 * the background colour, the records menu item and the update dialogs. Engine updates run as an
 * integer state machine in engineStateLive: this activity posts the next state itself, and a Timer
 * task forces a timeout state. Dialogs go through DialogCrossActivity with a map from result type
 * to ClickAction. onDestroy splits teardown: a configuration change keeps view-model state, and a
 * real exit destroys it.
 */
package com.oplus.phonemanager.virusdetect

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CardFeatureGate
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RotatingLoadingDialog
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLauncherFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineCountCache
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanRecordUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanActivityBinding
import com.avast.android.sdk.antivirus.partner.obfuscated.BindingKeys
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity
import com.oplus.phonemanager.common.booting.BaseBootingPopupActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.lazyload.FastLoader
import com.oplus.phonemanager.common.notification.cancelNotification
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.view.BackgroundConstraintLayout
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil
import com.oplus.phonemanager.virusdetect.util.preloadApkPathsToScan
import com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * binding is assigned only in onCreateStatementView, not in onCreate, so lifecycle methods that
 * can run without it check ::binding.isInitialized first.
 */
class VirusScanActivity : com.oplus.phonemanager.common.ad.BaseAppDistCheckStatementActivity() {

    private lateinit var binding: VirusScanActivityBinding

    /**
     * The view model comes from viewModels(), so it survives a configuration change; the
     * configuration-change branch of onDestroy relies on that to keep scan state.
     */
    private val viewModel: com.oplus.phonemanager.virusdetect.viewmodel.VirusScanViewModel by viewModels()

    /**
     * Created in onCreateStatementView. Both branches of onDestroy cancel it and set it to null.
     * The state-3 handler arms a timeout only while it is non-null.
     */
    private var scanTimer: Timer? = null
    /**
     * Holds the latest pending update timeout. State 3 replaces it, and states 4 and 7 cancel it.
     * State 5 leaves it armed, but the task then finds the state is no longer 3 and does nothing.
     */
    private var updateTimeoutTask: TimerTask? = null
    /**
     * Every dialog launch goes through dialogHost?.let, so when this is null no dialog appears and
     * no ClickAction can ever fire.
     */
    private val dialogHost = DialogLauncherFactory.create(this)

    /**
     * Enabled only when there are scan records. recordCountLive updates it, but it is null until
     * onCreateOptionsMenu runs.
     */
    private var scanMenuItem: MenuItem? = null

    private var backgroundLayout: BackgroundConstraintLayout? = null

    /**
     * Set in checkSecurePayReturn during onCreate and read only by reportSecurePayReturn, when the
     * page is destroyed for real.
     */
    private var fromSecurePay = false

    /**
     * initEnterFromInfo runs before super.onCreate, so flags read from the intent are already on
     * the view model when the base class starts its own setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CurrentFunction.clearRunning()
        initEnterFromInfo(intent)
        // The theme has to be applied before super.onCreate and before any content view is set,
        // because views take their attributes from the theme when they are inflated.
        applyThemeWithSplash(
            themeId = com.oplus.phonemanager.common.R.style.AppBaseTheme_NoActionBar,
            savedInstanceState = savedInstanceState
        )
        super.onCreate(savedInstanceState)
        AbTestUtil.updateAbTestData(AbTestHolder.variant.toString())
        requestSplash()
        // Runs before this page's onResume posts 3 into selectEntryUniqueId, so the value it reads
        // is whatever the previous selection left there.
        checkSecurePayReturn()
    }

    /**
     * Builds the visible screen: layout, view-model binding, observers and timer are all created
     * here, after the base statement view.
     */
    override fun onCreateStatementView() {
        super.onCreateStatementView()
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(13)
        // 绑定布局到当前 Activity
        binding = DataBindingUtil.setContentView(this, R.layout.virus_scan)

        // Ad parameters are initialised and placements preloaded before the view model is handed
        // to the layout.
        viewModel.initAdParams(this)
        viewModel.preloadAdPlacements(this)

        // The layout variable is set before lifecycleOwner is assigned; data binding starts
        // following LiveData values only once an owner is present.
        binding.setVariable(BindingKeys.viewModel, viewModel)
        initView()
        // 注册该Activity到DataBinding库
        binding.lifecycleOwner = this
        // Outside the CN region, the engine-change notice is shown once per engine value.
        // disable_virus_scan_engine holds the current value and disable_engine_showed the last one
        // shown. Example: 2 and 0 shows the dialog and stores 2. A later launch with 2 and 2 shows
        // nothing. A current value of 0 never shows.
        if (!RandomEngineUtil.isCnRegion()) {
            val sp: SharedPreferences =
                getSharedPreferences("main_settings", Context.MODE_PRIVATE)
            val editor = sp.edit()
            val currentEngine = sp.getInt("disable_virus_scan_engine", 0)
            val showedEngine = sp.getInt("disable_engine_showed", 0)
            if (currentEngine != 0 && currentEngine != showedEngine) {
                showDisableEngineDialog()
                editor.putInt("disable_engine_showed", currentEngine)
                // The marker is written even when showDisableEngineDialog returned early for lack
                // of text, so that engine value is not offered again. apply() writes in the
                // background.
                editor.apply()
            }
        }
        val hasEngineInstance = viewModel.scanEngine != null
        viewModel.isScanning()
        PhoneManagerLog.debug(TAG, "onCreate(), hasEngineInstance: $hasEngineInstance")
        // onCreateData receives the application context rather than the activity.
        viewModel.onCreateData(applicationContext)
        initObservers()
        // The timer must exist before observeUpdateState attaches its observer, because the
        // state-3 branch arms a timeout only when scanTimer is non-null.
        this.scanTimer = Timer()
        observeUpdateState()
        // Pre-computes the APK paths to scan through FastLoader under a named task, passing the
        // application context rather than the activity.
        FastLoader.preloadAsync("PreloadToScanApkPathsTask") {
            preloadApkPathsToScan(BaseApplication.appContext)
        }
        // The same foreground timestamp goes both to SharedPreferences and to a multi-process MMKV
        // store. The MMKV write is inside runCatching, so a failure there is only logged and the
        // rest of setup continues.
        SharedPreferencesUtil.put(this, "vd_last_foreground_page_time", System.currentTimeMillis())
        runCatching {
            MMKV.mmkvWithID("vd_last_foreground_page_time", MMKV.MULTI_PROCESS_MODE)
                .putLong("vd_last_foreground_page_time", System.currentTimeMillis())
        }.onFailure {
            PhoneManagerLog.error(TAG, "[onCreateView] onFailure:$it")
        }
        // virus_entry_time is written again when an engine update succeeds (state 4).
        SharedPreferencesUtil.put(this, "virus_entry_time", System.currentTimeMillis())
        //RedPoint
        RedPointManager.saveResult(3, false)

        // Kept for getBottomPaddingView, which returns null until this assignment.
        backgroundLayout = binding.backgroundLayout
        cancelNotification(this, 4111)//取消病毒查杀通知
        // Runs after backgroundLayout is assigned, so getBottomPaddingView returns the layout from
        // this point on.
        setupWindowInsets()
    }

    /**
     * Called from onCreate and onNewIntent. A null intent reads as no extras, so every boolean
     * falls back to false. Auto-scan is on if no full scan was ever recorded, or if auto_scan is
     * true and from equals virus_ability, or if force_auto_scan is true; && binds tighter than ||.
     * Example: from "x", auto_scan true, already scanned, no force gives false.
     */
    private fun initEnterFromInfo(intent: Intent?) {
        val from = intent?.getStringExtra("from")
        val enterFrom = intent?.getStringExtra("enter_from")
        val forceAutoScan = intent?.getBooleanExtra("force_auto_scan", false) ?: false
        // Ads are allowed only when enter_from is exactly recommend_opt; a missing extra disables
        // them.
        viewModel.setAdShowAllowed(enterFrom == "recommend_opt")
        val autoScan = intent?.getBooleanExtra("auto_scan", false) ?: false
        viewModel.setAutoScanEnabled(isNeverFullScanned() || autoScan && from == "virus_ability" || forceAutoScan)
        // Sets the base class's isFromInner flag, then reports the entry source whether or not it
        // is special.
        isFromInner = AbTestUtil.isSpecialEntry(enterFrom)
        AbTestUtil.reportFromType(enterFrom)
        PhoneManagerLog.debug(TAG, "initEnterFromInfo:autoScan:$autoScan from:$from fromInner:${isFromInner}")
    }

    //初始化监视器
    private fun initObservers() {
        //底部按钮
        viewModel.bottomTagLive.observe(this) { tag ->
            PhoneManagerLog.debug(TAG, "onBottomScanButtonTagChanged: $tag")
            // Tag 4 closes the page. Tags 0 and 3 get the completed style with the scan-again
            // text. Tag 6 gets the same style with the scan-complete text. Tag 1 changes only the
            // style and keeps the current text. Any other tag leaves the button alone.
            when (tag) {
                0,
                3 -> {
                    setScanCompleteButtonStyle()
                    viewModel.bottomTextLive.setValue(R.string.vd_main_btn_scan_again)
                }

                1 -> setScanButtonStyle()
                6 -> {
                    setScanCompleteButtonStyle()
                    viewModel.bottomTextLive.setValue(R.string.vd_main_btn_scan_complete)
                }

                4 -> finish()
                else -> {}
            }
        }

        // virusSummary receives true on every change, before the early return below. After that
        // return, the bottom tag is chosen from the virus and risk counts. All tag changes use
        // postValue, so bottomTagLive.value still shows the old tag for the rest of this callback.
        viewModel.infectedAppCountLive.observe(this) { count: Int ->
            val bottomState: Int? = viewModel.bottomTagLive.value
            (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.virusSummary?.postValue(true)
            PhoneManagerLog.debug(TAG, "observe virus count changed: $count, button state: $bottomState")
            if (viewModel.isScanning() || viewModel.isScanCompletedState()) {
                return@observe
            }
            // Any infected app moves the button to tag 3, unless it is already 3.
            if (count > 0 && (bottomState == null || bottomState != 3)) {
                viewModel.bottomTagLive.postValue(3)
            }
            // With no viruses and no risks, needRecommend chooses between tag 0 and tag 6, and
            // each is posted only if the tag differs. Example: count 0, riskCount 0, needRecommend
            // true, tag 3 posts 6.
            if (count == 0 && viewModel.riskCount == 0) {
                PhoneManagerLog.debug(TAG, "virus count is 0, need recommend: ${viewModel.needRecommend}")
                if (!viewModel.needRecommend) {
                    if (viewModel.bottomTagLive.value != 0) {
                        if (viewModel.bottomTagLive.value != 1 || !viewModel.isScanning()) {
                            // 普通体检
                            viewModel.bottomTagLive.postValue(0)
                        }
                    }
                }
                if (viewModel.needRecommend) {
                    if (viewModel.bottomTagLive.value != 6) {
                        viewModel.bottomTagLive.postValue(6)
                    }
                }
            }
            // The page mode changes only when the count differs from lastVirusCount, and a new
            // count of 0 also marks the ad as shown. Example: last 2, now 0 calls setPageMode(0)
            // and setAdWasShown(true). Last 0, now 0 does nothing.
            val lastVirusCount: Int = viewModel.lastVirusCount
            if (count != lastVirusCount) {
                val lastVirusCount: Int = viewModel.lastVirusCount
                PhoneManagerLog.debug(TAG, " $count, lastVirusCount: $lastVirusCount")
                viewModel.setPageMode(count)
                if (count == 0) {
                    viewModel.setAdWasShown(true)
                }
            }
        }
        // Mirrors the virus-count observer with the roles swapped and is skipped in the same scan
        // states. Unlike that observer, it does not touch the entry summary or the page mode.
        viewModel.riskCountLive.observe(this) { count: Int ->
            val bottomState: Int? = viewModel.bottomTagLive.value
            PhoneManagerLog.debug(TAG, "observe risk count changed: $count, button state: $bottomState")
            if (viewModel.isScanning() || viewModel.isScanCompletedState()) {
                return@observe
            }
            // Risks with no viruses post tag 0 unless it is already 0. When viruses are present,
            // the tag chosen by the virus observer stands.
            if (count > 0 && viewModel.virusCount == 0 && (bottomState == null || bottomState != 0)) {
                viewModel.bottomTagLive.postValue(0)
            }
            if (count == 0 && viewModel.virusCount == 0) {
                PhoneManagerLog.debug(TAG, "risk count is 0, need recommend: ${viewModel.needRecommend}")
                if (!viewModel.needRecommend) {
                    if (viewModel.bottomTagLive.value != 0) {
                        if (viewModel.bottomTagLive.value != 1 || !viewModel.isScanning()) {
                            // 普通体检
                            viewModel.bottomTagLive.postValue(0)
                        }
                    }
                }
                if (viewModel.needRecommend) {
                    if (viewModel.bottomTagLive.value != 6) {
                        viewModel.bottomTagLive.postValue(6)
                    }
                }
            }

        }
        // Before the menu exists scanMenuItem is null, so the first enabled state is set in
        // onCreateOptionsMenu from scanRecords instead.
        viewModel.recordCountLive.observe(this) { count: Int ->
            scanMenuItem?.isEnabled = count > 0
        }
        // Animated colour change. The colour listener set in initView copies each new start colour
        // onto the app bar.
        viewModel.colorRedLive.observe(this) { isRed ->
            binding.backgroundLayout.setColorRedWithAnimation(isRed)
        }
    }

    /**
     * Read from preferences on every call and never cached. A missing SP_Virus_Full_Scanned key
     * counts as never scanned, so this returns true.
     */
    private fun isNeverFullScanned(): Boolean {
        val channel = BaseApplication.appContext
        val neverScanned = !SharedPreferencesUtil.getValue(
            channel,
            "SP_Virus_Full_Scanned", false
        )
        return neverScanned
    }

    /**
     * updatingDialog is a local captured by the observer lambda, so it persists across callbacks
     * while this observer lives and starts as null again when the activity is recreated. States 4,
     * 5, 6 and 7 each post 0 after handling, returning the machine to rest.
     */
    private fun observeUpdateState() {
        var updatingDialog: RotatingLoadingDialog? = null
        viewModel.engineStateLive.observe(this) { updateState ->
            when (updateState) {
                // The positive button moves to state 3 and asks the view model to refresh the
                // engine. The negative button posts 0. With no dialog host, the state stays at 2.
                2 -> {
                    val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
                    resultMap[DialogCrossActivity.ResultType.POSITIVE] =
                        ClickAction {
                            viewModel.engineStateLive.postValue(3)
                            viewModel.refreshEngineState()
                        }
                    resultMap[DialogCrossActivity.ResultType.NEGATIVE] =
                        ClickAction {
                            viewModel.engineStateLive.postValue(0)
                        }
                    dialogHost?.let { host ->
                        DialogCrossActivity.launchWithResult(
                            this,
                            DialogCrossData(
                                startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                                title = getString(R.string.vd_check_virus_update_msg_string),
                                positiveText = getString(R.string.vd_dialog_soon_scan_button),
                                negativeText = getString(R.string.vd_dialog_never_scan_button)
                            ),
                            host,
                            resultMap
                        )
                    }
                }

                // State 3 builds the rotating dialog unless one is still showing, since
                // updatingDialog lives across calls of this observer. It then arms a 60 s timeout
                // (60_000 ms).
                3 -> {
                    if (updatingDialog?.isActive != true) {
                        val builder = RotatingLoadingDialog.Builder(
                            this, com.support.dialog.R.style.COUIAlertDialog_Rotating, dialogHost
                        )
                        builder.setTitle(R.string.vd_updating_virus_lib)
                        updatingDialog = builder.create()?.show()
                    }
                    // Cancelling first leaves at most one live timeout when state 3 is entered
                    // again. A cancelled Timer throws if asked to schedule, which is why onDestroy
                    // also sets scanTimer to null.
                    updateTimeoutTask?.cancel()
                    val timer = scanTimer
                    var timeoutTask: TimerTask? = null
                    if (timer != null) {
                        // 更新超时后切换为超时状态
                        val task = object : TimerTask() {
                            // Runs on the Timer's own thread, so it uses postValue. It moves to 6
                            // only while the state is still 3, so an update that already finished
                            // is not overridden.
                            override fun run() {
                                if (viewModel.engineStateLive.value == 3) {
                                    viewModel.engineStateLive.postValue(6)
                                }
                            }
                        }
                        timer.schedule(task, 60_000)
                        timeoutTask = task
                    }
                    updateTimeoutTask = timeoutTask
                }

                // On success: the entry time is refreshed, the timeout is cancelled, any visible
                // dialog is dismissed, a toast is shown, and the state returns to 0. Scan records
                // are reloaded unless scanState is 2.
                4 -> {
                    SharedPreferencesUtil.put(
                        this,
                        "virus_entry_time", System.currentTimeMillis()
                    )
                    updateTimeoutTask?.cancel()
                    if (updatingDialog?.isActive == true) {
                        updatingDialog?.dismiss()
                    }
                    Toast.makeText(
                        this, R.string.vd_update_success, Toast.LENGTH_SHORT
                    ).show()
                    viewModel.engineStateLive.postValue(0)
                    if (viewModel.scanState.value != 2) {
                        // Launched in viewModelScope on the background dispatcher, so the reload
                        // is tied to the view model rather than to this activity's lifecycle.
                        viewModel.viewModelScope.launch(DispatcherProvider.background()) {
                            viewModel.loadScanRecords(true)
                        }
                    }
                }

                // Failure does not cancel the timeout. The pending task later sees a state other
                // than 3 and leaves it alone.
                5 -> {
                    if (updatingDialog?.isActive == true) {
                        updatingDialog?.dismiss()
                    }
                    Toast.makeText(
                        this, R.string.vd_update_failure, Toast.LENGTH_SHORT
                    ).show()
                    viewModel.engineStateLive.postValue(0)
                }

                // Reached only through the timer task. The engine is paused before the timeout
                // toast is shown.
                6 -> {
                    if (updatingDialog?.isActive == true) {
                        updatingDialog?.dismiss()
                    }
                    viewModel.pauseEngine()
                    Toast.makeText(
                        this, R.string.vd_update_timeout, Toast.LENGTH_SHORT
                    ).show()
                    viewModel.engineStateLive.postValue(0)
                }

                // Cancels the timeout and returns to 0 without a toast or a dialog change.
                7 -> {
                    updateTimeoutTask?.cancel()
                    viewModel.engineStateLive.postValue(0)
                }
            }
        }
    }

    /**
     * Removes this activity's observers from eight streams. It is called only on a real exit, not
     * on a configuration change.
     */
    private fun removeObservers() {
        with(viewModel) {
            progressLive.removeObservers(this@VirusScanActivity)
            bottomTagLive.removeObservers(this@VirusScanActivity)
            scanState.removeObservers(this@VirusScanActivity)
            engineStateLive.removeObservers(this@VirusScanActivity)
            infectedAppCountLive.removeObservers(this@VirusScanActivity)
            riskCountLive.removeObservers(this@VirusScanActivity)
            recordCountLive.removeObservers(this@VirusScanActivity)
            dataUpdatedLive.removeObservers(this@VirusScanActivity)
        }
    }

    override fun getStatusBarColorRes(): Int = 0

    override fun getNavigationBarColorRes(): Int = 0

    /**
     * Null until onCreateStatementView has run.
     */
    override fun getBottomPaddingView(): BackgroundConstraintLayout? {
        return backgroundLayout
    }

    override fun shouldUseBlackNavBar(): Boolean = false

    /**
     * True when scanState is 3 or 8. It is also true when the pair (preState, scanState) is (8,0),
     * (5,0) or (5,6), or is (0,0) once a full scan has been recorded. A null scanState always
     * gives false. Example: preState 0 and scanState 0 give false on a device never fully scanned
     * and true after one.
     */
    override suspend fun isOtherPopupWaiting(): Boolean {
        val lastState = viewModel.preState
        val scanState = viewModel.scanState.value
        val neverFullScanFinishedBefore = isNeverFullScanned()
        PhoneManagerLog.debug(TAG, "[canLooper] scanState=${scanState},previousScanState=${lastState},neverFullScanFinishedBefore=${neverFullScanFinishedBefore}")
        return (scanState != null && scanState == 3)
                || (scanState != null && scanState == 8)
                || (lastState == 8
                && scanState != null && scanState == 0)
                || (lastState == 0
                && scanState != null && scanState == 0 && !neverFullScanFinishedBefore)
                || (lastState == 5
                && scanState != null && scanState == 0)
                || (lastState == 5
                && scanState != null && scanState == 6)
    }

    override fun shouldStartLooper(): Boolean = true

    override fun getCurrentPopupType(): BaseBootingPopupActivity.PopupType =
        BaseBootingPopupActivity.PopupType.VD_RISK

    /**
     * getPageId and getPageName build their JSON from the same abTestKeys list.
     */
    override fun getPageId(): String {
        return AbTestUtil.getAdPayloadJson(abTestKeys)
    }

    /**
     * Any exception from the lookup is logged and null is returned. A missing id also gives null.
     */
    override fun getScrollView(): RecyclerView? {
        var view: View? = null
        runCatching {
            view = findViewById<View>(R.id.vd_main_list)
        }.onFailure {
            PhoneManagerLog.warn(TAG, "[getScrollView] onFailure:$it")
        }
        return view as RecyclerView?
    }

    override fun getPageName(): String {
        return AbTestUtil.getAdExtraJson(abTestKeys)
    }

    override fun shouldSkipNotificationCheck(): Boolean = false
    /**
     * When no scan is busy, the view model is destroyed and the page finishes at once. While a
     * scan is busy, only the stop dialog opens: showStopScanDialog returns false, so the page
     * stays open.
     */
    override fun onBackPressed() {
        //检查是否正在扫描
        if (!viewModel.isScanBusy() || showStopScanDialog()) {
            viewModel.destroy()
            finish()
        }
    }

    /**
     * Picks the text by locale: index 0 for zh-CN, index 2 for other zh regions, index 1 for any
     * other language. A list that is too short or an empty entry shows nothing. Example: zh-TW
     * with two entries yields "" and returns. No ClickAction is mapped, so the acknowledge button
     * triggers nothing here.
     */
    private fun showDisableEngineDialog() {
        val msgList = VirusRomUpdateUtil.getEngineChangeStrings(this)
        if (msgList.isNullOrEmpty()) {
            return
        }
        val language = java.util.Locale.getDefault().language
        val region = java.util.Locale.getDefault().country
        val msg = if (language == "zh") {
            if (region == "CN") {
                if (msgList.size >= 1) msgList[0] else ""
            } else {
                if (msgList.size >= 3) msgList[2] else ""
            }
        } else {
            if (msgList.size >= 2) msgList[1] else ""
        }
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        dialogHost?.let { host ->
            DialogCrossActivity.launchWithResult(
                this,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALERT_DEFAULT,
                    title = msg,
                    positiveText = getString(com.oplus.phonemanager.common.R.string.vd_dlg_btn_know)
                ),
                host,
                resultMap
            )
        }
    }

    /**
     * The delete-all action sits on the neutral button, and only NEUTRAL is mapped, so cancel runs
     * no code. On confirm, stored records are flushed before the view model's list is cleared,
     * then a toast is shown.
     */
    private fun showClearRecordsDialog() {
        val title = getString(R.string.delete_record_clear_title)
        val tip = getString(R.string.delete_record_clear_message)
        val positive: String = getString(R.string.button_delete_all)
        val negative: String = getString(com.oplus.phonemanager.common.R.string.common_card_cancel)

        val nAction: ClickAction =
            object : ClickAction {
                override fun onClick() {
                    ScanRecordUtil.flushRecords()
                    viewModel.clearRecords()
                    Toast.makeText(
                        this@VirusScanActivity,
                        R.string.vd_scan_record_clear_succeed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        resultMap[DialogCrossActivity.ResultType.NEUTRAL] = nAction
        dialogHost?.let { host ->
            DialogCrossActivity.launchWithResult(
                this,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALL_BOTTOM,
                    title = title,
                    message = tip,
                    neutralText = positive,
                    negativeText = negative
                ),
                host,
                resultMap
            )
        }
    }

    /**
     * The neutral button calls setWaitingForAd and then stopScan. The negative button has no
     * action. The result is returned right after the launch and is always false, so the caller
     * never finishes on it.
     */
    private fun showStopScanDialog(): Boolean {
        val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        resultMap[DialogCrossActivity.ResultType.NEUTRAL] =
            ClickAction {
                viewModel.setWaitingForAd()
                viewModel.stopScan()
            }
        dialogHost?.let { host ->
            DialogCrossActivity.launchWithResult(
                this,
                DialogCrossData(
                    startType = DialogCrossActivity.StartType.ALL_BOTTOM,
                    title = getString(R.string.stop_scan_virus_title),
                    neutralText = getString(R.string.button_stop_message),
                    negativeText = getString(R.string.vd_dialog_stop_scan_button_left)
                ),
                host,
                resultMap
            )
        }
        return false
    }

    /**
     * getItem(1) takes the item at index 1 of the inflated menu, so reordering vd_toolbar_menu
     * changes which item is toggled. With a null menu, scanMenuItem stays null.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.vd_toolbar_menu, menu)
        scanMenuItem = menu?.getItem(1)
        scanMenuItem?.isEnabled = viewModel.scanRecords.size > 0
        return true
    }

    /**
     * Returns true for every item, including unknown ones. The allow-list screen is opened by
     * action, limited to this app's own package.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.allow_list -> {
                val intent = Intent("com.oplus.phonemanager.AllowListActivity")
                intent.setPackage(packageName)
                startActivity(intent)
            }

            R.id.clear_records -> showClearRecordsDialog()
            else -> {}
        }
        return true
    }

    /**
     * A configuration change keeps the view model: it clears the pending result event and rewrites
     * a completed scan state as 8 before recreation. A real exit destroys the view model, removes
     * observers and reports a secure-pay return. Both branches drop the timer; a recreated
     * activity makes a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        CurrentFunction.clearRunning()
        PhoneManagerLog.debug(TAG, "onDestroy isChangingConfigurations: $isChangingConfigurations")
        if (::binding.isInitialized) {
            binding.backgroundLayout.clearOnColorChangeListener()
        }
        scanMenuItem?.setOnMenuItemClickListener(null)
        EngineCountCache.reset()
        viewModel.removeTopTipsCard(this)
        CardFeatureGate.onPageDestroyed()
        if (isChangingConfigurations) {
            viewModel.clearScanResultEvent()
            if (viewModel.isScanCompletedState()) {
                viewModel.setScanState(8)
            }
            scanTimer?.cancel()
            scanTimer = null
        } else {
            viewModel.destroy()
            scanTimer?.cancel()
            scanTimer = null
            removeObservers()
            reportSecurePayReturn()
        }

    }

    /**
     * updateEmbeddedState refreshes isEmbedded first. The up arrow is shown only when the page is
     * not embedded.
     */
    private fun updateHomeAsUp() {
        updateEmbeddedState()
        PhoneManagerLog.debug(TAG, "updateDisplayHomeAsUpEnabled() embedding=" + isEmbedded)
        supportActionBar?.setDisplayHomeAsUpEnabled(!isEmbedded)
    }

    /**
     * Reapplies the bottom button width from the dimension resource, which can change with the new
     * configuration. It is guarded because the binding may not exist yet.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (::binding.isInitialized) {
            binding.bottomButton.layoutParams.width =
            resources.getDimension(com.oplus.phonemanager.common.R.dimen.common_bottom_button15_width).toInt()
        }
        updateHomeAsUp()
    }

    /**
     * The toolbar callback hides the app bar background (alpha 0) once its height is known. The
     * back callback goes through onBackPressed, so the toolbar follows the same scan-busy check.
     */
    private fun initView() {
        val manager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(3301)
        AppBarUtil.setupActivityToolbar(this, { appBarHeight ->
            viewModel.onAppbarHeightLoaded(this, appBarHeight)
            val appBarLayout = findViewById<AppBarLayout>(com.oplus.phonemanager.common.R.id.appBarLayout)
            appBarLayout?.background?.setAlpha(0)
        }, {
            onBackPressed()
        })
        val appBarLayout = findViewById<AppBarLayout>(com.oplus.phonemanager.common.R.id.appBarLayout)
        // The app bar takes the new start colour but keeps its earlier alpha, which is read first
        // and set again afterwards. Example: a bar at alpha 0 stays transparent while its colour
        // follows the background.
        binding.backgroundLayout.onColorChangeListener = object : BackgroundConstraintLayout.OnColorChangeListener{
            override fun onColorChanged(startColor: Int, endColor: Int) {
                val alpha = appBarLayout?.background?.alpha
                appBarLayout?.setBackgroundColor(startColor)
                if (alpha != null) {
                    appBarLayout?.background?.setAlpha(alpha)
                }
            }
        }
        // Sets the starting colour without animation; later changes arrive animated through
        // colorRedLive.
        binding.backgroundLayout.setColorRed(viewModel.isScanPending())
        updateHomeAsUp()
    }

    /**
     * Re-reads the entry flags from the new intent and asks the view model for a direct auto-scan.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PhoneManagerLog.debug(TAG, "onNewIntent")
        initEnterFromInfo(intent)
        viewModel.setDirectAutoScan(true)
    }

    /**
     * Marks entry 3 as paused in the shared entry view model. onResume selects 3 again and resets
     * the paused value to 0 only if it still holds 3.
     */
    override fun onPause() {
        super.onPause()
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.pausedEntryUniqueId?.postValue(3)
    }

    override fun onResume() {
        super.onResume()
        CardFeatureGate.onPageResumed()
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.let {
            it.selectEntryUniqueId.postValue(3)
            if(it.pausedEntryUniqueId.value == 3){
                it.pausedEntryUniqueId.postValue(0)
            }
        }
    }

    private fun reportSecurePayReturn() {
        // Reported only for a page entered from entry 7 while the value from AppControlIntents.getTopActivityName() names the
        // secure pay activity.
        if (fromSecurePay && "com.oplus.securepay.SecurePayMainActivity" == AppControlIntents.getTopActivityName()) {
            (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.let { evm ->
                evm.selectEntryUniqueId.postValue(7)
                // The paused value is reset only when it still holds 7, so a pause recorded for
                // another entry is kept.
                if (evm.pausedEntryUniqueId.value == 7) {
                    evm.pausedEntryUniqueId.postValue(0)
                }
            }
        }
    }

    /**
     * fromSecurePay needs both a selected entry of 7 and updateEmbeddedState() returning true.
     * Without the shared view model it stays false.
     */
    private fun checkSecurePayReturn() {
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.let { evm ->
            fromSecurePay = evm.selectEntryUniqueId.value == 7 && updateEmbeddedState()
        }
    }

    /**
     * Completed style: container theme colour behind white text. Used for tags 0, 3 and 6.
     */
    private fun setScanCompleteButtonStyle() {
        val backgroundColor = ColorUtils2.getAttrColor(
            this,
            com.support.appcompat.R.attr.couiColorContainerTheme
        )
        binding.bottomButton.setDrawableColor(backgroundColor)
        val textColor = getColor(com.oplus.phonemanager.common.R.color.white)
        binding.bottomButton.setTextColor(textColor)
    }

    /**
     * Style for tag 1, with both colours taken from theme attributes.
     */
    private fun setScanButtonStyle() {
        val backgroundColor = ColorUtils2.getAttrColor(
                this,
        com.support.appcompat.R.attr.couiColorContainer8
    )
        binding.bottomButton.setDrawableColor(backgroundColor)
        val textColor = ColorUtils2.getAttrColor(
            this,
            com.support.appcompat.R.attr.couiColorLabelPrimary
        )
        binding.bottomButton.setTextColor(textColor)
    }


    companion object {
        private const val TAG = "VirusScanActivity"
    }

    /**
     * Always enables the secondary statement in the base activity.
     */
    override fun isSecondaryStatementEnabled(): Boolean = true

    /**
     * Four keys in fixed order feed getPageId and getPageName. As a property initialiser, the two
     * AdSlotIds calls run once per activity instance, when it is constructed.
     */
    private val abTestKeys =
        listOf(
            "1004485",
            AdSlotIds.getDuodecimalAdId(),
            AdSlotIds.getUndecimalAdId(),
            "1004011"
        )
}
