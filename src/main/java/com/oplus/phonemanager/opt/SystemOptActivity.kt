/*
 * Runs a one-page memory-acceleration flow driven by an integer state in the view model:
 * observeScanState maps 0 to onScanStart, 1 to onScanFinish, 2 to startBoost, 3 to showRecommend
 * and 4 to checkSystemShortcut. The single action button moves state 1 to 2 and any other state to
 * 4, and a scan that finds nothing jumps straight to 3. The header, app list and recommendation
 * rows all live in OptConcatAdapterWrapper, which every handler reaches through nullable calls so
 * that they do nothing once onDestroy has cleared it. Leaving the page, by back key, toolbar or
 * state 4, passes through ordered guards that may show one add-widget or add-shortcut prompt
 * before handing off to onBackPressed. initView must run before initData, because the observers
 * use deleteButton and adapterWrapper.
 */
package com.oplus.phonemanager.opt

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.AdLoader
import com.avast.android.sdk.antivirus.partner.obfuscated.AdSlotIds
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppBarUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearBoostWidgetManager
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearWidgetHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanEventLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PopupConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ShadowScanHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StatusBarScrollController
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemOptCache
import com.avast.android.sdk.antivirus.partner.obfuscated.CompletionCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.ThemeColorUtils
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.abtest.AbTestHolder
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.booting.BaseBootingPopupActivity
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.cancelNotification
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.common.utils.SystemAccelerationShortcutManager
import com.oplus.phonemanager.common.utils.recyclerViewShowBottomDivider
import com.oplus.phonemanager.common.view.BackgroundTransparentConstraintLayout
import com.oplus.phonemanager.opt.adapter.OptConcatAdapterWrapper
import com.oplus.phonemanager.opt.model.SystemOptViewModel
import kotlinx.coroutines.launch

@SuppressLint("ScreencaptureDetector")
class SystemOptActivity : BaseBootingPopupActivity() {
    /**
     * Created on first access with a plain NewInstanceFactory; being kept in the activity's
     * ViewModelStore, it and its state survive configuration changes, which onDestroy relies on.
     */
    private val viewModel: SystemOptViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SystemOptViewModel::class.java)
    }
    /**
     * Assigned in initView; getScrollView or any observer reaching it before onCreateContentView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: COUIRecyclerView
    private lateinit var deleteButton: COUIButton
    private var listController: StatusBarScrollController? = null
    private var buttonHelper: ButtonWrap? = null
    private var adapterWrapper: OptConcatAdapterWrapper? = null
    private var bottomDividerView: View? = null
    private var adLoader: AdLoader? = null
    private var isFirstEntry: Boolean = true
    /**
     * Becomes true once checkSystemShortcut reaches the prompt stage, so every later exit attempt
     * leaves directly instead of prompting again.
     */
    private var popupChecked: Boolean = false
    /**
     * True only when the "enter_from" extra equals "recommend_opt"; it sets skipRecommend on the
     * wrapper and suppresses the recommendation exposure reports.
     */
    private var fromRecommend: Boolean = false
    private var bigToSmallAnimator: AnimatorSet? = null
    /**
     * Starts at construction time and is reset by startBoost, so completion reports measure from
     * the button press when a boost ran.
     */
    private var startTime = System.currentTimeMillis()
    private var smallAnimEndTime = 0L
    private var backgroundLayout: BackgroundTransparentConstraintLayout?=null
    /**
     * Raw "enter_from" extra, null when the intent carries none; it is also passed into the app
     * scan.
     */
    private var enterFrom4:String?=null
    /**
     * These two ids feed both getPageId and getPageName.
     */
    private val abTestIds = listOf("1004485", AdSlotIds.getNonaryAdId())

    /**
     * Copies the container's start color onto the app bar while keeping the bar's current
     * transparency: the alpha is read first and written back, because setBackgroundColor can reset
     * it, so a bar made fully transparent by hideAppBarBackground stays at alpha 0.
     */
    private class ColorChangeListener(private val layout: AppBarLayout?) : BackgroundTransparentConstraintLayout.OnColorChangeListener {
        override fun onColorChanged(startColor: Int, endColor: Int) {
            // softInputMode holds the background alpha; it is null when there is no layout or no
            // background, and then no alpha is restored.
            val softInputMode = layout?.background?.alpha
            layout?.setBackgroundColor(startColor)
            softInputMode?.let {
                layout?.background?.alpha = it
            }
        }
    }

    /**
     * Null until initView has found the content container.
     */
    override fun getBottomPaddingView(): BackgroundTransparentConstraintLayout? = backgroundLayout

    override fun getPageId(): String = AbTestUtil.getAdPayloadJson(abTestIds)
    override fun getPageName(): String = AbTestUtil.getAdExtraJson(abTestIds)

    override fun getScrollView(): RecyclerView = recyclerView
    override fun getCurrentPopupType() = PopupType.SYSTEM_ACCELERATION
    override fun shouldStartLooper() = true

    override fun getStatusBarColorRes(): Int = 0

    override fun getNavigationBarColorRes(): Int = 0

    override fun useDefaultBackground(): Boolean = false

    /**
     * Reports another popup as waiting while the state is 1, 3 or 4; states 0 and 2, or a state
     * not yet set, give false.
     */
    override suspend fun isOtherPopupWaiting(): Boolean {
        val scanState = viewModel.getStateLiveData().value
        PhoneManagerLog.debug(TAG, "[canLooper] scanState=$scanState")
        return scanState == 4 || scanState == 3 ||
                scanState == 1
    }

    override suspend fun isShowOtherPopup(): Boolean {
        return ClearBoostWidgetManager.isDialogShowing()
    }

    /**
     * Forwards the new configuration to the button wrapper and the header so they can re-layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        buttonHelper?.onConfigurationChanged(newConfig)
        adapterWrapper?.headerAdapter?.onConfigChange()
    }

    /**
     * The entry source is read, isFromInner set and the theme applied before super.onCreate, so
     * all of them are in place when the base class's creation runs; the A/B data update and the
     * splash request follow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CleanEventLogger.instance.log("system_opt_page_no_need_speed")
        val from = intent?.getStringExtra("enter_from")
        enterFrom4 = from
        // With no extra, fromRecommend keeps its default of false.
        from?.let {
            fromRecommend = it == "recommend_opt"
        }
        isFromInner = AbTestUtil.isSpecialEntry((enterFrom4))
        AbTestUtil.reportFromType(enterFrom4)
        applyThemeWithSplash(R.style.PMOptmizeActivity, savedInstanceState)
        super.onCreate(savedInstanceState)
        AbTestUtil.updateAbTestData(AbTestHolder.variant.toString())
        requestSplash()
    }

    /**
     * Tears down in order: logs are flushed, the selection is cleared unless this is a
     * configuration change (the retained view model keeps it across rotation), an interrupted
     * boost is reported, then listeners, animators, the ad loader and static dialog references are
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        CleanEventLogger.instance.flush()
        if (!isChangingConfigurations) {
            viewModel.selectAllItems(false)
        }
        PhoneManagerLog.debug(TAG, "onDestroy state = ${viewModel.getStateLiveData().value}")
        val lastEvent = viewModel.getStateLiveData().value
        // State 2 at destruction means a boost was started; the event name depends on whether the
        // logger's last event was the "system_accelerating" entry the button click writes.
        if (lastEvent == 2) {
            val clearEvent = if (CleanEventLogger.instance.lastEvent() != "system_accelerating") {
                "system_accelerate_immediately"
            } else {
                "system_accelerating"
            }
            StatisticsReporter.reportFunctionComplete(this, clearEvent, startTime, System.currentTimeMillis(), "2")
        }
        adapterWrapper?.headerAdapter?.removeLayoutListener()
        adapterWrapper?.refreshHeader()
        listController?.detach()
        buttonHelper?.release()
        //防止内存泄露
        bigToSmallAnimator?.let { animatorSet ->
            for (anim in animatorSet.childAnimations) {
                anim.removeAllListeners()
                if (anim is ObjectAnimator) {
                    anim.removeAllUpdateListeners()
                }
            }
            animatorSet.removeAllListeners()
        }
        // Clearing the wrapper turns any late scan or animation callback that goes through
        // adapterWrapper into a no-op.
        adapterWrapper = null
        adLoader?.apply {
            destroy()
        }
        adLoader = null
        ScanPageHelper.reset()
        ClearWidgetHelper.clearDialogReference()
        ClearBoostWidgetManager.clearDialogReference()
    }

    /**
     * The back key is always consumed here; whether the page closes is decided by
     * checkSystemShortcut, which calls onBackPressed itself.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean{
        PhoneManagerLog.debug(TAG, "[onKeyDown] keyCode=$keyCode,event=$event")
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           checkSystemShortcut()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The scroll controller runs only while the activity is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        listController?.stop()
    }

    override fun onResume() {
        super.onResume()
        listController?.resume()
    }

    /**
     * Views and adapters are built before the observers are attached, and skipRecommend is copied
     * after the wrapper exists.
     */
    override fun onCreateContentView() {
        super.onCreateContentView()
        setContentView(R.layout.activity_system_opt)
        initView()
        initData()
        adapterWrapper?.skipRecommend = fromRecommend
        RedPointManager.saveResult(13, false)
        setupWindowInsets()
        startScrollListening()
    }

    /**
     * LiveData delivers any value the view model already holds to these observers once the
     * activity is started, so the current state is replayed into its handler.
     */
    private fun initData() {
        observeTotalChanged()
        observeSelectedChanged()
        observeScanState()
        // Stores the time of this visit under "OneKeyBoost" in shared preferences.
        SharedPreferencesUtil.put(
            applicationContext,
            "OneKeyBoost",
            System.currentTimeMillis()
        )
        cancelNotification(this, 4302)
    }

    private fun initView() {
        findViewById<COUIToolbar>(R.id.toolbar).apply {
            title = getString(R.string.title_one_key_opt)
        }

        // Forced dark mode is turned off for the list, and a divider decoration is added.
        recyclerView = findViewById<COUIRecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(this)
            DarkModeUtils.setForceDark(it, false)
            it.addItemDecoration(COUIRecyclerView.b(this))
        }
        // The wrapper owns the concatenated adapter; the header view is inflated and its layout
        // listener added here, and onDestroy removes that listener.
        adapterWrapper = OptConcatAdapterWrapper(recyclerView, viewModel)
        recyclerView.adapter = adapterWrapper?.concatAdapter
        adapterWrapper?.headerAdapter?.inflateHeaderView(recyclerView)
        adapterWrapper?.headerAdapter?.addLayoutListener()
        bottomDividerView = findViewById(R.id.bottom_divider)
        // The divider lambda answers true only when item 0 is completely visible, that is, when
        // the list is at its top; without a LinearLayoutManager it answers false.
        bottomDividerView?.let { dividerView ->
            recyclerViewShowBottomDivider(recyclerView, dividerView) {
                val layoutManager = (recyclerView).layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    return@recyclerViewShowBottomDivider layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                }
                false
            }
        }

        deleteButton = findViewById<COUIButton>(R.id.delete).also {
            buttonHelper = ButtonWrap(it, 0)
            // A click in state 1 logs "system_accelerating" and moves to 2, which starts the boost
            // through the observer; a click in any other state, such as the finished result in 3,
            // moves to 4, which runs the exit checks.
            it.setOnClickListener { view ->
                val state = viewModel.getStateLiveData().value
                if (state == 1) {
                    CleanEventLogger.instance.log("system_accelerating")
                    StatisticsReporter.reportMainClick(
                        this,
                        "system_accelerate_immediately",
                        "2",
                        false
                    )
                    viewModel.setState(2)
                } else {
                    StatisticsReporter.reportMainClick(this, "click_system_accelerate_immediately_over", "4", false)
                    viewModel.setState(4)
                }
            }
        }
        // The loader exists only when both ad checks pass; it starts loading now, is handed to the
        // wrapper as adListener, and is shown later by requestAd on the result page.
        if (AdUtils.isFeatureOneEnabled() && AdUtils.isAdEnabledLegacy(applicationContext)) {
            val adSlotId: String = AdSlotIds.getNonaryAdId()
            adLoader = AdLoader(
                applicationContext,
                adSlotId,
                "system_opt_placement"
            ).apply {
                attach(this@SystemOptActivity)
                load()
            }
            adapterWrapper?.adListener = adLoader
        }

        // The toolbar callbacks hide the app bar background and route the navigation button
        // through the same exit checks as the back key.
        AppBarUtil.setupActivityToolbar(
            this,
            { halfAlpha -> hideAppBarBackground(halfAlpha) },
            { view -> onBackClick(view) }
        )
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        backgroundLayout = findViewById(R.id.contentContainer)

        backgroundLayout?.apply {
            onColorChangeListener = ColorChangeListener(appBarLayout)
            setColorRed(false)
        }
        // Built last, after recyclerView has been assigned.
        listController = StatusBarScrollController(this, recyclerView)
    }

    private fun onBackClick(view: View) {
        checkSystemShortcut()
    }

    /**
     * Guards run in order and each, except the first, leaves through onBackPressed: a recent call
     * returns without doing anything, then an already shown booting popup, a region outside
     * isAllExpRegion or an earlier check, an existing widget, or an existing shortcut on a tablet
     * all exit. For example, if the first back press shows the shortcut prompt, the page stays
     * open and the second press exits through the popupChecked guard.
     */
    private fun checkSystemShortcut() {
        if (ClearUtil.isCalledRecently()) {
            return
        }
        if (isPopupShown()) {
            PhoneManagerLog.debug(TAG, "[checkSystemShortcut] Show booting popup")
            onBackPressed()
            return
        }
        if (!FeatureOption.isAllExpRegion() || popupChecked) {
            onBackPressed()
            return
        }
        if (ClearBoostWidgetManager.getWidgetCount(this) > 0) {
            onBackPressed()
            return
        }
        if (SystemAccelerationShortcutManager.isShortcutAdded(this) && FeatureOption.isTablet()) {
            onBackPressed()
            return
        }

        // Set before the canShowPopup check, so a refused popup is not retried on the next back
        // press.
        popupChecked = true
        if (!PopupConfig.canShowPopup(this, 0)) {
            onBackPressed()
            return
        }

        // The show counter is raised and stored before it is known whether any prompt actually
        // appears.
        val showNumber = PopupConfig.dialogShowNumber() + 1
        SharedPreferencesUtil.put(this, "system_opt_dialog_show_dialog_number", showNumber)
        // On these devices only the shortcut prompt is tried; on others showNextPopup chooses
        // between widget and shortcut; if nothing is shown the page exits.
        if (FeatureOption.isOnePBrand() || FeatureOption.isLegacyDevice()) {
            if (!requestShortcutAdded()) {
                onBackPressed()
            }
        } else if (!showNextPopup()) {
            onBackPressed()
        }
        return
    }

    /**
     * halfAlpha is not used; the app bar background is always made fully transparent.
     */
    private fun hideAppBarBackground(halfAlpha: Int) {
        val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        appBarLayout?.background?.alpha = 0
    }

    /**
     * Each state value runs its handler first and only then records it in viewModel.lastState, so
     * the handlers still see the previous state there.
     */
    private fun observeScanState() {
        viewModel.getStateLiveData().observe(this) {
            val lastScanState = viewModel.lastState
            PhoneManagerLog.debug(TAG, "observeScanState() $it and lastScanState=$lastScanState")
            when (it) {
                0 -> onScanStart()
                1 -> onScanFinish()
                2 -> startBoost()
                3 -> showRecommend()
                4 -> checkSystemShortcut()
            }
            val scanState2 = viewModel.lastState
            if (scanState2 != it) {
                viewModel.lastState = it!!
            }
        }
    }

    /**
     * Item 0 is refreshed with the "title" payload so only its title rebinds; the button's enabled
     * flag follows the selection only while the state is idle, and the header size is refreshed on
     * each change.
     */
    private fun observeSelectedChanged() {
        viewModel.getSelectedSummaryLiveData().observe(this) {
            if (it == null)
                return@observe
            PhoneManagerLog.debug(TAG, "observeSelectedChanged() $it")
            adapterWrapper?.appListAdapter?.notifyItemChanged(0, "title")
            if (viewModel.isStateIdle()) {
                deleteButton.isEnabled = it.count > 0
            }
            updateProgress()
        }
    }

    /**
     * An empty total only adjusts the navigation bar styling and skips the list refresh; otherwise
     * the list rebinds when the view model's total count is positive.
     */
    private fun observeTotalChanged() {
        viewModel.getAllSummaryLiveData().observe(this) {
            if (it == null)
                return@observe
            PhoneManagerLog.debug(TAG, "observeTotalChanged() $it")
            if (it.count == 0) {
                applyNavBarTransparentBlackFont()
                return@observe
            }
            if (viewModel.getTotalSummary().count > 0)
                adapterWrapper?.appListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A scan with nothing to clear sets the select-all flag and jumps to state 3, so showRecommend
     * shows the full result at once.
     */
    private fun onScanFinish() {
        if (viewModel.getTotalSummary().count <= 0) {
            viewModel.isSelectAllFlag = true
            viewModel.setState(3)

            checkComposeWidgetIntent()
            return
        }
        ClearBoostWidgetManager.showWidgetIfFinished(this)

        viewModel.isSelectAllFlag = false
        // When the view model reports the last state as current, the scan is restarted by
        // returning to state 0; otherwise the list, the button animation and the end of the header
        // wave follow.
        if (viewModel.isLastStateCurrent()) {
            PhoneManagerLog.debug(TAG, "scanFinish for reload scan")
            viewModel.setState(0)
        } else {
            adapterWrapper?.showAppList()
            playButtonFinishAnimation()
            adapterWrapper?.headerAdapter?.stopWaveLooping()
        }
        // The selection listener receives whether everything is selected and applies the opposite,
        // so one tap toggles between all selected and none selected.
        adapterWrapper?.appListAdapter?.setSelectionListener { isSelectedAll ->
            adapterWrapper?.appListAdapter?.setSelectAll(!isSelectedAll)
            adapterWrapper?.appListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The scan's callbacks are posted to the UI thread; the first feeds the header's score
     * animation and the second updates the animated progress size.
     */
    private fun onScanStart() {
        //开始扫描时，禁用立即加速按钮
        deleteButton.isEnabled = false
        deleteButton.setText(R.string.button_text_scanning)
        adapterWrapper?.showLoading()
        adapterWrapper?.headerAdapter?.startScan(true)
        viewModel.scanAllRunningApps(this, enterFrom4, {
            runOnUiThread { adapterWrapper?.headerAdapter?.startScoreAnimation(it) }
        }, {
            runOnUiThread { updateProgress(it, true) }
        })
        deleteButton.apply {
            isEnabled = false
            setText(R.string.button_text_scanning)
        }
    }

    /**
     * Sorts ascending by priority, but any entry whose priority is at most i gets i2 added so it
     * moves behind the others; i of 0 leaves the order unchanged. With widget 2, shortcut 1, last
     * shown shortcut (i 1) and maximum 2, the shortcut becomes 3 and the widget, at 2, is tried
     * first.
     */
    private fun PairSecondComparator(i: Int, i2: Int): Comparator<Pair<String, Int>> =
        Comparator { lhs, rhs ->
            val intSecond = if (i != 0 && lhs.second <= i) lhs.second + i2 else lhs.second
            val intSecond2 = if (i != 0 && rhs.second <= i) rhs.second + i2 else rhs.second
            intSecond.compareTo(intSecond2)
        }

    /**
     * Outside the China region, a visit entered from the compose widget marks that card as
     * finished.
     */
    private fun checkComposeWidgetIntent() {
        if (FeatureOption.isChinaRegion()) {
            return
        }
        val lastIntent = intent ?: return
        val enterFrom = lastIntent.getStringExtra("enter_from")
        if (enterFrom == "clear_boost_compose_widget") {
            ClearBoostWidgetManager.markClearBoostCardFinished(this)
        }
    }

    /**
     * With select-all set or the last state current, the header jumps to a score of 100 and plays
     * the shrink animation with empty result text; otherwise the adapters are reset.
     */
    private fun showRecommend() {
        if (viewModel.isSelectAllFlag || viewModel.isLastStateCurrent()) {
            PhoneManagerLog.debug(TAG, "showRecommend ${viewModel.isSelectAllFlag} and ${viewModel.isLastStateCurrent()}")
            if (viewModel.isSelectAllFlag) {
                adapterWrapper?.showFullList()
            } else {
                adapterWrapper?.showAllAdapters()
            }
            adapterWrapper?.headerAdapter?.apply {
                setScore(100)
            }
            updateBigToSmallHead("")
        } else {
            adapterWrapper?.resetAdapters()
        }
        // The recommendation scan reports its two exposures only when the page was not opened from
        // a recommendation, then refreshes the recommendation rows.
        viewModel.scanRecommendInfos(applicationContext) {
            if (!fromRecommend){
                StatisticsReporter.reportFunctionExposure(
                    applicationContext,
                    "click_recommend_system_opt_to_clear",
                    1
                )
                StatisticsReporter.reportFunctionExposure(
                    applicationContext,
                    "click_recommend_system_opt_to_vr",
                    1
                )
            }
            adapterWrapper?.recommendAdapter?.notifyDataSetChanged()
        }
        requestAd()
        // The button is re-enabled with the completion text, so the next click moves to state 4.
        deleteButton.apply {
            isEnabled = true
            setText(R.string.optimize_complete_title)
            setDrawableColor(getThemeColor())
        }
    }

    /**
     * Records the boost start, locks the button, reverses the header progress, then clears tasks;
     * the freed size is formatted before clearing, from the selected size, with "0 B" when the
     * formatter returns null.
     */
    private fun startBoost() {
        startTime = System.currentTimeMillis()
        deleteButton.apply {
            setText(R.string.button_text_accelerating)
            isEnabled = false
            setDisabledColor(ThemeColorUtils.getAttrColor(this@SystemOptActivity, 2130969134))
        }
        adapterWrapper?.appListAdapter?.notifyDataSetChanged()
        updateProgress(isReverse = true, hasAnimation = true)
        val clearSize = FileSizeFormatter.formatSize(applicationContext, viewModel.getAppGroup().selectedSummary.size) ?: "0 B"
        // After clearing, the header shrink animation shows the freed size, the widget card check
        // runs, and the RAM usage percentage is stored on a background executor.
        viewModel.clearAllTasksExcept(applicationContext) {
            updateBigToSmallHead(clearSize)
            checkComposeWidgetIntent()
            TaskExecutor.execute {
                SystemOptCache.setOptResult(
                    SystemAccelerationShortcutManager.getRamUsagePercent(
                        applicationContext
                    )
                )
            }
        }
    }

    /**
     * lastPopPriority is 0 when the stored type matches neither entry (the default is an empty
     * string), which leaves the priority order as is; any stops at the first prompt that shows, so
     * at most one appears per call.
     */
    private fun showNextPopup(): Boolean {
        val lastPopType = SharedPreferencesUtil.getValue(this, "system_last_pop_type", "")
        val list = listOf(
            Pair("system_opt_compose_widget_priority", PopupConfig.composeWidgetPriority()),
            Pair("system_opt_shortcut_priority", PopupConfig.shortcutPriority()))
        // The list always has two entries, so maxOf never meets an empty list.
        val maxPriority = list.maxOf { it.second }
        val lastPopPriority = list.firstOrNull { it.first == lastPopType }?.second ?: 0
        val staticTypeList = list.sortedWith(PairSecondComparator(lastPopPriority, maxPriority))
        return staticTypeList.any {
            when (it.first) {
                "system_opt_compose_widget_priority" -> showComposeWidgetDialog()
                "system_opt_shortcut_priority" -> requestShortcutAdded()
                else -> false
            }
        }
    }

    /**
     * Returns false on tablets or when a widget already exists; otherwise it records this prompt
     * as the last one shown and returns true once the add request is made, before its outcome is
     * known.
     */
    private fun showComposeWidgetDialog(): Boolean {
        if (FeatureOption.isTablet() || ClearBoostWidgetManager.getWidgetCount(this) > 0) {
            return false
        }
        StatisticsReporter.reportFunctionExposure(
            this,
            "click_back_dialog_add_clear_boost_compose_widget",
            1
        )
        SharedPreferencesUtil.put(this, "system_last_pop_type", "system_opt_compose_widget_priority")
        ClearBoostWidgetManager.addWidget(this, true, object : CompletionCallback {
            override fun onComplete() {
                adapterWrapper?.setShouldHide()
            }
        }, "click_back_dialog_add_clear_boost_compose_widget", true, false)

        return true
    }

    /**
     * Returns false when the shortcut already exists; otherwise it records the prompt type and
     * launches the request on the main dispatcher, returning true before the request finishes.
     */
    private fun requestShortcutAdded(): Boolean {
        if (SystemAccelerationShortcutManager.isShortcutAdded(this)) {
            return false
        }
        StatisticsReporter.reportFunctionExposure(
            applicationContext,
            "click_back_dialog_add_system_opt_shortcut",
            1
        )
        SharedPreferencesUtil.put(this, "system_last_pop_type", "system_opt_shortcut_priority")
        lifecycleScope.launch(DispatcherProvider.main()) {
            SystemAccelerationShortcutManager.requestShortcut(applicationContext, 2)
        }
        return true
    }

    /**
     * Uses the same two checks that decided whether adLoader was created; when it was not, show is
     * skipped through the null-safe call.
     */
    private fun requestAd() {
        if (AdUtils.isFeatureOneEnabled() && AdUtils.isAdEnabledLegacy(applicationContext)) {
            lifecycleScope.launch(DispatcherProvider.main()) {
                adLoader?.show()
            }
        }
    }

    /**
     * The button is locked and set to a fixed theme color, then fades to getThemeColor over 600
     * ms; posting the start lets the button finish its pending layout first.
     */
    private fun playButtonFinishAnimation() {
        val button = deleteButton
        PhoneManagerLog.debug(TAG, "playButtonFinishAnimation startBtnAnimator")
        button.isEnabled = false
        button.setDrawableColor(ThemeColorUtils.getAttrColor(this, 2130969034))
        val colorStart = button.drawableColor
        val colorFinish = getThemeColor()
        val startBtnAnimator = ValueAnimator.ofObject(ArgbColorEvaluator(), colorStart, colorFinish).apply {
            addUpdateListener {
                val color = it.animatedValue as Int
                button.setDrawableColor(color)
                button.invalidate()
            }
        }
        startBtnAnimator.addListener(ButtonAnimatorListener(button, this))
        startBtnAnimator.interpolator = EmphasizedInterpolator()
        startBtnAnimator.duration = 600

        button.post {
            startBtnAnimator.start()
        }
    }

    private class ButtonAnimatorListener(private val button: COUIButton,private val activity: SystemOptActivity):
            AnimatorListenerAdapter(){

        /**
         * Reapplies the final color in case the last animated frame did not land exactly on it.
         */
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            button.setDrawableColor(activity.getThemeColor())
            //主动请求重绘,防止颜色不变
            button.invalidate()
        }

        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
            super.onAnimationStart(animation, isReverse)
            val appSummery = activity.viewModel.getSelectedSummaryLiveData().value
            // Enabled only when the state is idle and at least one item is selected; a missing
            // summary keeps it disabled.
            button.isEnabled = activity.viewModel.isStateIdle() && appSummery != null && appSummery.count > 0
            button.setText(R.string.button_text_one_boost)
        }
    }

    /**
     * Blends each ARGB channel straight between start and end and truncates with toInt; half-way
     * between channel values 0 and 255 gives 127. On recent platform versions the stock
     * ArgbEvaluator blends in linear color space instead, so this keeps a plain per-channel blend.
     */
    private class ArgbColorEvaluator : ArgbEvaluator() {
        override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
            val startColor = startValue as Int
            val endColor = endValue as Int

            val startA = Color.alpha(startColor)
            val startR = Color.red(startColor)
            val startG = Color.green(startColor)
            val startB = Color.blue(startColor)

            val endA = Color.alpha(endColor)
            val endR = Color.red(endColor)
            val endG = Color.green(endColor)
            val endB = Color.blue(endColor)

            var currentA = (startA * (1 - fraction) + endA * fraction).toInt()
            var currentR = (startR * (1 - fraction) + endR * fraction).toInt()
            var currentG = (startG * (1 - fraction) + endG * fraction).toInt()
            var currentB = (startB * (1 - fraction) + endB * fraction).toInt()

            return Color.argb(currentA, currentR, currentG, currentB)
        }
    }

    /**
     * Picks one of two theme color attributes depending on whether shadow mode is enabled for this
     * context.
     */
    private fun getThemeColor(): Int {
        return if (ShadowScanHelper.getInstance().isShadowEnabled(this)) {
            ThemeColorUtils.getAttrColor(this, 2130969127)
        }else{
            ThemeColorUtils.getAttrColor(this, 2130969164)
        }
    }

    /**
     * The returned animator set is kept so onDestroy can strip its listeners; it is null when the
     * wrapper or header is gone, and then neither callback is set up.
     */
    private fun updateBigToSmallHead(clearText: String) {
        bigToSmallAnimator = adapterWrapper?.headerAdapter?.playBigToSmallAnimation(false, {
            /**onStart**/
            PhoneManagerLog.debug(TAG, "playBigToSmallAnimation() onStart")
            // The result text is set when the animation starts, using the select-all flag to
            // choose how the size is presented.
            adapterWrapper?.headerAdapter?.setResultText(clearText, viewModel.isSelectAllFlag)
        }
        ) {

            /**onEnd**/
            CleanEventLogger.instance.log("system_opt_page_speed_finish")
            // At the end the header returns to status 0, the wave stops, and completion is
            // reported from startTime with the suggest event when the intent is a suggestion.
            adapterWrapper?.headerAdapter?.setHeaderStatus(0)
            adapterWrapper?.headerAdapter?.stopWaveLooping()
            isFirstEntry = false
            PhoneManagerLog.debug(TAG, "playBigToSmallAnimation() onEnd")
            smallAnimEndTime = System.currentTimeMillis()
            val clickEvent: String = if (AppManagerUtils.isSuggestIntent(intent)) {
                "suggest_sys_opt"
            } else {
                "system_accelerate_immediately"
            }
            StatisticsReporter.reportFunctionComplete(this, clickEvent, startTime, smallAnimEndTime, "4")
        }
    }


    /**
     * Defaults to the current selected size with no animation; startBoost passes the reversed
     * animated form and the scan progress passes sizes as they arrive.
     */
    private fun updateProgress(size: Long = viewModel.getAppGroup().selectedSummary.size, hasAnimation: Boolean = false, isReverse: Boolean = false) {
        adapterWrapper?.headerAdapter?.updateClearSize(size,hasAnimation, isReverse)
    }

    companion object {
        private const val TAG = "SystemOptActivityTAG"
    }
}
