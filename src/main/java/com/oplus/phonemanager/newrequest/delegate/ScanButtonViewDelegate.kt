/*
 * Drives the main page's enter-result button and bottom button through the scan and optimize flow
 * by reacting to ScanPageStateListener and OptimizeStateListener callbacks. Each callback changes
 * click handlers, enabled flags and visibility, and starts alpha or color animators. A click first
 * passes the ClearUtil debounce, the allowed-state list and a StatementHelper check. It then
 * either moves ScanModuleViewModel to a new integer state or launches a statement dialog through
 * DialogCrossActivity. The dialog's positive or negative result finishes a pending retry or starts
 * a scan, and clears the shared "main_entry_summary" finished flag. Animator fields let a show
 * cancel a running hide and a slide-down cancel a slide-up.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.PathInterpolator
import androidx.activity.ComponentActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.avast.android.sdk.antivirus.partner.obfuscated.AdUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.DialogLaunchData
import androidx.activity.result.ActivityResultLauncher
import com.avast.android.sdk.antivirus.partner.obfuscated.AdPlatformHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ClickAction
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ButtonWrap
import com.avast.android.sdk.antivirus.partner.obfuscated.CurrentFunction
import com.avast.android.sdk.antivirus.partner.obfuscated.s80
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.ColorUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.MainPageFragment
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.DataInjectorUtils
import com.oplus.phonemanager.common.viewmodel.EntryInfoViewModel
import com.oplus.phonemanager.common.widget.BaseActivity
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import java.lang.ref.WeakReference

/**
 * activityResultLauncher may be null, and then showCrossDialog launches nothing.
 * scanAnimationViewDelegateNew is used only by the bottom button's click handler, to ignore clicks
 * while a transition runs.
 */
class ScanButtonViewDelegate(
    private val container: MainPageFragment,
    bodyView: View,
    private val activityResultLauncher: ActivityResultLauncher<DialogLaunchData>?,
    viewModel: ScanModuleViewModel,
    scanAnimationViewDelegateNew: ScanAnimationViewDelegateNew
): ScanPageStateListener, OptimizeStateListener {

    /**
     * Taken from the fragment in init and set to null by release. Each use checks for null, and
     * resolveButtonColor returns Color.GREEN when it is missing.
     */
    private var context: Context? = null
    /**
     * Supplies the integer state read by clicks and callbacks, and receives every setState call
     * made here.
     */
    private var scanModuleViewModel = viewModel
    /**
     * Looked up in bodyView, so it may be null, and every use goes through a safe call.
     */
    val enterResultButton: COUIButton?
    private val enterResultHelper: ButtonWrap?
    private val bottomContainer: View
    /**
     * Found with !! on the fragment's root view, so init throws if the fragment has no view or the
     * id is absent.
     */
    private val bottomButton: COUIButton
    private val bottomButtonHelper: ButtonWrap?
    private var isRetryPending: Boolean = false
    /**
     * onScanRetry(true) is sent when a retry goes straight through, and onScanRetry(false) after
     * the statement is accepted.
     */
    var listener: ScanRetryListener? = null
    /**
     * The slide-up and slide-down animators are built once on first use and then reused. The show
     * and hide animators are rebuilt on every call.
     */
    private var slideUpAnimator: ValueAnimator? = null
    private var slideDownAnimator: ValueAnimator? = null
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null


    /**
     * Used only by postShowButton. release removes anything still queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the time of the last enter-result or retry click, and stays 0 until one happens. The
     * function-complete and page-exit reports use it as their start time.
     */
    var clickTime: Long = 0
        private set
    
    // 缓存点击监听器，避免重复创建
    private val enterResultClickListener = View.OnClickListener { view ->
        onEnterResultClick(container, view)
    }
    
    /**
     * Bound by postShowButton and by the slide-down animator's start and cancel callbacks, so the
     * enter-result button then acts as a retry button.
     */
    private val retryClickListener = View.OnClickListener { view ->
        onRetryScanClick(container, view)
    }

    /**
     * The context is set first, because later init steps and deferred dialog work read it.
     */
    init {
        context = container.context

        enterResultButton = bodyView.findViewById<COUIButton?>(R.id.enter_result_button)
        // Fades from whatever alpha the button has to 1 over 100 ms.
        fadeInEnterResultButton()
        
        enterResultHelper = ButtonWrap(enterResultButton, 0)
        // The bottom container and bottom button come from the fragment's root view, not from
        // bodyView.
        bottomContainer = container.requireView().findViewById(R.id.bottom_btn_container)!!
        bottomButton = container.requireView().findViewById(R.id.bottom_btn)!!
        bottomButton.apply {
            isVerticalScrollBarEnabled = false
            setOnClickListener { view ->
                onBottomButtonClick(scanAnimationViewDelegateNew, container, view)
            }
        }
        bottomButtonHelper = ButtonWrap(bottomButton, 0)

        val entryInfoViewModel = DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        val loadingState = DataInjectorUtils.loadingState.value
        // The dialog is re-shown only when loadingState is exactly false, the shared finished flag
        // is true and the activity is at least RESUMED. A null loadingState fails the check. For
        // example, false, true and RESUMED post showDialogDelayed 50 ms later.
        if (loadingState == false && entryInfoViewModel?.finished?.value == true) {
            (context as? ComponentActivity)?.lifecycle?.currentState?.let { state ->
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    bottomButton.postDelayed({ showDialogDelayed() }, 50L)
                }
            }
        }
    }

    /**
     * The button is disabled, but the enter-result listener is bound in advance so it works once
     * something enables the button again.
     */
    override fun enterScanning() {
        PhoneManagerLog.debug(TAG, "enterScaning")
        enterResultButton?.apply {
            isEnabled = false
            setOnClickListener(enterResultClickListener)
        }
    }
    override fun scanFinished() {
        //结束扫描
        PhoneManagerLog.debug(TAG, "scanFinished state=${scanModuleViewModel.getState()}, visible=${enterResultButton?.isVisible}")
        enterResultButton?.let {
            // The enter-result listener is rebound only in state 3.
            if(scanModuleViewModel.getState() == 3){
                it.setOnClickListener(enterResultClickListener)
            }
            // In states 4 to 7 visibility is left as it is; in any other state the button is made
            // visible.
            val scanFinishStateList = intArrayOf(4, 5, 6, 7)
            if (!scanFinishStateList.contains(scanModuleViewModel.getState())) {
                it.isVisible = true
            }
            PhoneManagerLog.debug(TAG, "startBtnAnimator")
            // A disabled button is first painted the disabled neutral color, so the fade starts
            // from that grey.
            if (!it.isEnabled) {
                it.drawableColor = ColorUtils2.getAttrColor(context, R.attr.couiColorDisabledNeutral)
            }
            // Fades from the current drawableColor to resolveButtonColor over 600 ms.
            // ButtonAnimatorListener enables the button at the start and reapplies the resolved
            // color at the end.
            val v = ValueAnimator.ofObject(
                ArgbColorEvaluator(),
                *arrayOf(it.drawableColor, resolveButtonColor())
            ).apply {
                addUpdateListener { animator -> updateButtonColor(it, animator) }
                addListener(ButtonAnimatorListener(it))
                interpolator = EaseInOutInterpolator()
                duration = 600L
            }
            // Posted to the button's queue, so the animator starts on the UI thread after the
            // current pass.
            it.post { startAnimator(v) }
        }
    }

    /**
     * A low score wins first. For example, a score of 65 gives yellow. A score of 85 gives
     * couiColorPrimary when s80.i().o(context) is true and green otherwise. A missing context
     * gives Color.GREEN.
     */
    private fun resolveButtonColor(): Int {
        val context = context ?: return Color.GREEN
        return when {
            isScanProgressLow() -> context.resources.getColor(R.color.enter_result_background_yellow_color, null)
            s80.i().o(context) -> {
                ColorUtils2.getAttrColor(context, R.attr.couiColorPrimary)
            }

            else -> context.resources.getColor(R.color.enter_result_background_green_color, null)
        }
    }

    /**
     * Shows the bottom button with the cancel label and fades the enter-result button out.
     * enterOptimizing does the same.
     */
    override fun enterScanAndOptimizing() {
        PhoneManagerLog.debug(TAG, "enterScanAndOptimizing")
        showBottomButton()
        bottomButton.setText(android.R.string.cancel)
        slideUpButton(enterResultButton)
    }
    override fun enterOptimizing() {
        PhoneManagerLog.debug(TAG, "enterOptimizing")
        showBottomButton()
        bottomButton.setText(android.R.string.cancel)
        slideUpButton(enterResultButton)
    }

    /**
     * The enter-result button is hidden at once, with no animation.
     */
    override fun enterOptedResult() {
        PhoneManagerLog.debug(TAG, "enterOptedResult")
        bottomButton.setText(R.string.scan_optimize_complete)
        enterResultButton?.visibility = View.GONE
    }
    /**
     * Both steps only start animators, so the order of the two calls sets just their start order.
     * back2IdleFromOptedResult and opted2Idle do the same with the calls swapped.
     */
    override fun back2IdleFromOpting() {
        PhoneManagerLog.debug(TAG, "[state-test] back2IdleFromOpting() ---> Retry Scan Btn.")
        hideBottomButton()
        slideDownEnterResultButton()
    }

    override fun back2IdleFromOptedResult() {
        PhoneManagerLog.debug(TAG, "back2IdleFromOptedResult")
        slideDownEnterResultButton()
        hideBottomButton()
    }

    override fun opted2Idle() {
        PhoneManagerLog.debug(TAG, "[state-test] opted2Idle() ---> Retry Scan Btn 2.")
        hideBottomButton()
        slideDownEnterResultButton()
    }

    override fun optimizeFinished() {
        PhoneManagerLog.debug(TAG, "optimizeFinished")
    }

    override fun checkBasicFunctionState(base: Boolean) {
        PhoneManagerLog.debug(TAG, "checkBasicFunctionState $base")
        // When true, the button is shown fully opaque and enabled, a click goes to
        // onBasicFunctionClick, and a pending forced statement is tried. When false, the state
        // goes straight to 2.
        if(base){
            enterResultButton?.let {
                it.isVisible = true
                it.alpha = 1f

                it.setOnClickListener { view ->
                    onBasicFunctionClick(view)
                }
                it.isEnabled = true
            }
            showStatementIfNeeded()
        }else {
            scanModuleViewModel.setState(2)
        }
    }

    private fun showStatementIfNeeded() {
        val entryInfoViewModel =
            DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        // A loadingState of true is taken to mean a statement dialog is already showing.
        val showDialog = DataInjectorUtils.loadingState.value == true
        PhoneManagerLog.debug(
            TAG,
            "onResume DataInjectorUtils.isForceShowStatement=${DataInjectorUtils.isPaused},DataInjectorUtils.showDialogActivity.value=${DataInjectorUtils.loadingState.value},entryInfoViewModel?.showFakeActivityStatement?.value=${entryInfoViewModel?.finished?.value}"
        )

        // 强制展示声明且当前没有展示中的声明弹窗时，弹出声明
        if (DataInjectorUtils.isPaused && !showDialog && (entryInfoViewModel == null || entryInfoViewModel.finished?.value != true)) {
            // The dialog is launched only if StatementHelper still says the statement must be
            // shown for this context.
            context?.takeIf { StatementHelper.shouldShowStatementDialog(it) }?.let { activity ->
                showCrossDialog(activity)
            }
        }
        // Cleared on every call, so one set of isPaused leads to at most one forced attempt.
        DataInjectorUtils.isPaused = false
    }

    /**
     * Either asks for the statement first or moves to state 2 when none is needed. Nothing happens
     * after release.
     */
    private fun onBasicFunctionClick(view: View) {
        context?.let {
            if (StatementHelper.shouldShowStatementDialog(it)) {
                showCrossDialog(it)
            } else {
                scanModuleViewModel.setState(2)
            }
        }
    }

    private fun isStateAllowed(): Boolean {
        // Clicks are accepted only in states -1, 3, 8, 9, 10 and 11. In any other state, such as 2
        // or 4, clicks are ignored.
        val allowedStates = intArrayOf(-1, 3, 10, 11, 9, 8)
        return scanModuleViewModel.getState() in allowedStates
    }

    /** 刷新按钮颜色以适配主题与阴影 */
    fun refreshButtonColor() {
        // A disabled button is skipped, so the disabled grey set in scanFinished is not
        // overwritten. The low-score result is also saved in the view model.
        val btn = enterResultButton ?: return
        if (!btn.isEnabled) return
        scanModuleViewModel.setShowingColorRes(isScanProgressLow())
        btn.drawableColor = resolveButtonColor()
        btn.invalidate()
    }

    /**
     * The cutoff is strict: a score of 69 counts as low and 70 does not.
     */
    private fun isScanProgressLow() = scanModuleViewModel.getTotalScore() < 70

    private fun showDialogOnResume() {
        context?.let (::showCrossDialog)
    }

    /**
     * The steps run in this order: debounce and state check, timestamp, page-enter report,
     * listener re-registration, then either the statement dialog or state 4 with a fade-out of the
     * clicked view.
     */
    private fun onEnterResultClick(container: MainPageFragment, view: View) {
        PhoneManagerLog.debug(TAG, "mEnterResultBtn onClick, state=${scanModuleViewModel.getState()}")
        if (ClearUtil.isCalledRecently() || !isStateAllowed()) return
        clickTime = System.currentTimeMillis()
        StatisticsReporter.reportPageEnter(context, clickTime, container.javaClass.name)
        reinitStateListener()
        context?.let { context ->
            if (StatementHelper.shouldShowStatementDialog(context)) {
                showCrossDialog(context)
            } else {
                scanModuleViewModel.setState(4)
                slideUpButton(view)
            }
        }
    }

    /**
     * Registers the fragment as both state listeners again when the view model has none.
     */
    private fun reinitStateListener() {
        if (scanModuleViewModel.isListenerNull() && container != null) {
            PhoneManagerLog.debug(TAG, "state listener is empty and re init listener")
            scanModuleViewModel.setStateListener(container, container)
        }
    }

    /**
     * Follows the same guard, timestamp and report sequence as onEnterResultClick. If a statement
     * is needed, the retry is kept pending until onPositiveResult. Otherwise listeners are told at
     * once with true, the button fades out and the retry is reported.
     */
    private fun onRetryScanClick(container: MainPageFragment, view: View) {
        PhoneManagerLog.debug(TAG, "[state-test] mRetryScanBtn click. state=${scanModuleViewModel.getState()}")
        if (ClearUtil.isCalledRecently() || !isStateAllowed()) return
        StatisticsReporter.reportItemClick(
            context, "click_go_to_optimize",
            "", "", ScanButtonViewDelegate::class.java.canonicalName, true
        )
        clickTime = System.currentTimeMillis()
        StatisticsReporter.reportPageEnter(context, clickTime, container.javaClass.name)
        reinitStateListener()
        context?.let { context ->
            if (StatementHelper.shouldShowStatementDialog(context)) {
                isRetryPending = true
                showCrossDialog(context)
            } else {
                listener?.onScanRetry(true)
                slideUpButton(view)
                reportRetryClick()
            }
        }
    }

    /**
     * Sends a single "btn_click" entry under the "retry_btn_click" event.
     */
    private fun reportRetryClick() {
        PhoneManagerLog.debug(TAG, "click retry btn statistics")
        val eventMap = HashMap<String, Any?>()
        eventMap["btn_click"] = true
        StatisticsReporter.reportKvMap(context, "retry_btn_click", eventMap)
    }

    /**
     * animatedValue is the packed ARGB Int from ArgbColorEvaluator. invalidate makes the new color
     * visible right away.
     */
    private fun updateButtonColor(button: COUIButton, valueAnimator: ValueAnimator) {
        val color = valueAnimator.animatedValue as Int
        button.drawableColor = color
        button.invalidate()
    }

    private fun startAnimator(animator: ValueAnimator) {
        animator.start()
    }

    /**
     * Drops the context and retry listener and removes every pending mainHandler post. Later work
     * that needs the context is then skipped.
     */
    fun release() {
        context = null
        listener = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * onResume中设置状态
     * @return true：已设置；false：无需设置或无法设置
     */
    fun setScanningOnResume(): Boolean {
        // Only a button that is present and visible gets disabled, and the return value tells the
        // caller whether that happened.
        val button = enterResultButton
        if (button != null && button.isVisible) {
            PhoneManagerLog.debug(TAG, "setScanningOnResume")
            button.isEnabled = false
            return true
        }
        return false
    }

    /**
     * Passes the new configuration to both ButtonWrap helpers.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        enterResultHelper?.onConfigurationChanged(newConfig)
        bottomButtonHelper?.onConfigurationChanged(newConfig)
    }

    /**
     * This is the flag that init and onResume check to re-show the dialog, so it is true while a
     * dialog launched here is unanswered.
     */
    private fun setFakeStatementVisible(isVisible: Boolean) {
        (DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel)?.let { viewModel ->
            viewModel.finished.setValue(isVisible)
        }
    }

    /**
     * The flag is set before launching, even when the launcher or context is missing. The launch
     * uses the context field, while the positive callback uses the activity argument it captured.
     */
    private fun showCrossDialog(activity: Context) {
        val resultMap = HashMap<DialogCrossActivity.ResultType, ClickAction>().apply {
            put(DialogCrossActivity.ResultType.POSITIVE) { onPositiveResult(activity) }
            put(DialogCrossActivity.ResultType.NEGATIVE) { onNegativeResult() }
        }

        setFakeStatementVisible(true)

        context?.let {
            activityResultLauncher?.let { launcher ->
                DialogCrossActivity.Launcher.launchWithResult(
                    it,
                    DialogCrossData(
                        DialogCrossActivity.StartType.BOTTOM_CENTER,
                        null, null, null, null, null,
                        4,
                        null, null, null
                    ),
                    launcher,
                    resultMap,
                    0
                )
            }
        }
    }

    /**
     * Records statement state 3. A pending retry notifies listeners with false, disables the
     * button and reports the click. Otherwise the state is set to 2 and a scan starts with a weak
     * reference to the fragment, so the fragment can still be collected.
     */
    private fun onPositiveResult(activity: Context) {
        StatementHelper.setStatementState(3)
        if (isRetryPending) {
            isRetryPending = false
            listener?.onScanRetry(false)
            enterResultButton?.isEnabled = false
            reportRetryClick()
        } else {
            scanModuleViewModel.setState(2)
            scanModuleViewModel.startScan(false, WeakReference(container))
        }
        // Runs only when AdUtils.isAdAllowed(activity) is true.
        if (AdUtils.isAdAllowed(activity)) AdPlatformHelper.validateContext(activity)
        setFakeStatementVisible(false)
    }

    /**
     * Records statement state 1 and clears both the pending retry and the shared flag, so the
     * dialog is not re-shown on resume.
     */
    private fun onNegativeResult() {
        isRetryPending = false
        StatementHelper.setStatementState(1)
        setFakeStatementVisible(false)
    }

    /**
     * Cancels any running hide first. The fade starts from the container's current alpha to reach
     * 1 in 250 ms, and the container becomes visible as the fade starts.
     */
    private fun showBottomButton() {
        PhoneManagerLog.debug(TAG, "showBottomBtn")
        hideAnimator?.cancel()
        showAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", bottomContainer.alpha, 1.0f).apply {
            duration = 250
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    bottomContainer.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
        showAnimator?.start()
    }

    /**
     * Fades from the current alpha to 0 in 250 ms. At the end the container is set to GONE, the
     * label goes back to cancel and the fragment refreshes its card embedding.
     */
    private fun hideBottomButton() {
        PhoneManagerLog.debug(TAG, "hideBottomBtn")
        showAnimator?.cancel()
        hideAnimator = ObjectAnimator.ofFloat(bottomContainer, "alpha", bottomContainer.alpha, 0.0f).apply {
            duration = 250
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    bottomContainer.visibility = View.GONE
                    bottomButton.setText(android.R.string.cancel)
                    container.refreshCardEmbedding()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
        hideAnimator?.start()
    }

    /**
     * Sends the function-complete report, using clickTime as its start, before releasing both
     * ButtonWrap helpers.
     */
    fun releaseHelpers() {
        // Records the event only when CurrentFunction.getRunning() equals this exact string.
        if (CurrentFunction.getRunning() == "sy_quck_optimizing") {
            StatisticsReporter.reportFunctionComplete(
                this.context,
                "sy_quck_optimizing",
                clickTime,
                0,
                "1"
            )
        }
        enterResultHelper?.release()
        bottomButtonHelper?.release()
    }

    private fun fadeInEnterResultButton() {
        enterResultButton?.let { btn ->
            val anim = ObjectAnimator.ofFloat(btn, "alpha", btn.alpha, 1.0f).apply {
                duration = 100L
            }
            anim.start()
        }
    }


    /** 在主线程安全地显示按钮并绑定点击监听器 */
    private fun postShowButton() {
        val btn = enterResultButton ?: return
        mainHandler.post { showButtonAndBind(btn) }
    }

    private fun showButtonAndBind(button: COUIButton) {
        button.visibility = View.VISIBLE
        button.setOnClickListener(retryClickListener)
    }

    private fun slideDownEnterResultButton() {
        enterResultButton?.let { button ->
            button.drawableColor = resolveButtonColor()

            if (slideDownAnimator == null) {
                // Built on the first call and bound to the button found then. It fades from 0 to 1
                // over 450 ms. Start and cancel both leave the button visible, enabled and set up
                // as a retry button.
                slideDownAnimator = ObjectAnimator.ofFloat(button, "alpha", 0f, 1f).apply {
                    duration = 450L
                    interpolator = PathInterpolator(0.33f, 0f, 0.33f, 1f)
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            enterResultButton?.visibility = View.VISIBLE
                            enterResultButton?.isEnabled = true
                            enterResultButton?.setOnClickListener(retryClickListener)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            enterResultButton?.visibility = View.VISIBLE
                            enterResultButton?.isEnabled = true
                            PhoneManagerLog.debug(TAG, "startOptingButtonSlideDownFromOptingAnim visible onAnimationEnd")
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            enterResultButton?.visibility = View.VISIBLE
                            enterResultButton?.isEnabled = true
                            enterResultButton?.setOnClickListener(retryClickListener)
                            PhoneManagerLog.debug(TAG, "startOptingButtonSlideDownFromOptingAnim visible onAnimationCancel")
                        }

                        override fun onAnimationRepeat(animation: Animator) = Unit
                    })
                }
            }

            PhoneManagerLog.debug(TAG, "startOptingButtonSlideDownFromOptingAnim visible")

            // Cancels the opposite animator so the two never run together.
            slideUpAnimator?.cancel()
            slideDownAnimator?.start()

        }
    }

    /**
     * The animator is built on the first call for the view passed then. Every caller passes the
     * enter-result button, directly or as the clicked view, so reusing it keeps the same target.
     * HideViewAnimatorListener sets the view to GONE when the fade ends.
     */
    private fun slideUpButton(view: View?) {
        if (view == null) {
            PhoneManagerLog.debug(TAG, "startOptingButtonSlideUpAnim view is null!")
            return
        }

        if (slideUpAnimator == null) {
            slideUpAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
                duration = 250L
                interpolator = PathInterpolator(0.30f, 0f, 0.10f, 1f)
                addListener(HideViewAnimatorListener(view))
            }
        }

        PhoneManagerLog.debug(TAG, "startOptingButtonSlideUpAnim INVISIBLE")

        slideDownAnimator?.cancel()
        // 避免重复启动
        if (slideUpAnimator?.isStarted == false){
            slideUpAnimator?.start()
        }
    }

    /**
     * Hides the bottom button and queues showing the enter-result button with the retry listener.
     */
    override fun back2IdleFromScanning() {
        PhoneManagerLog.debug(TAG, "[state-test] back2IdleFromScanning() ---> Retry Scan Btn.")
        hideBottomButton()
        postShowButton()
    }

    fun onResume() {
        //弹窗处理
        val entryInfoViewModel =
            DataInjectorUtils.getSharedVm("main_entry_summary") as? EntryInfoViewModel
        val showDialog = DataInjectorUtils.loadingState.value
        // Uses the same dialog re-show check as init, minus the lifecycle check, because onResume
        // implies the activity is resumed.
        if (showDialog == false && entryInfoViewModel?.finished?.value == true) {
            bottomButton.postDelayed({
                showDialogOnResume()
            }, 50L)
        }
        showStatementIfNeeded()
    }

    private fun onBottomButtonClick(
        scanAnimationViewDelegateNew: ScanAnimationViewDelegateNew,
        container: MainPageFragment,
        view: View
    ) {
        // The transition flag is read twice: once for the log and once for the guard.
        val currentState = scanAnimationViewDelegateNew.getTransitionFlag().get()
        PhoneManagerLog.debug(
            TAG,
            "bottomBtn click,animating=${currentState},cur state=${scanModuleViewModel.getState()}"
        )

        if (scanAnimationViewDelegateNew.getTransitionFlag().get()) {
            PhoneManagerLog.debug(TAG, "bottomBtn onClick scanAnimationViewDelegateNew isInTransitionAnimating")
            return
        }
        reinitStateListener()
        val curState = scanModuleViewModel.getState()
        // State 7 moves to 11 and any other state moves to 9. For example, a click in state 5 sets
        // 9, and the report below still carries "5".
        if (curState == 7) {
            scanModuleViewModel.setState(11)
        } else {
            scanModuleViewModel.setState(9)
        }

        StatisticsReporter.reportItemClick(
            context,
            bottomButton.resources.getResourceEntryName(bottomButton.id),
            bottomButton.text.toString(),
            container.javaClass.canonicalName,
            "",
            false
        )
        StatisticsReporter.reportFunctionComplete(
            context,
            bottomButton.resources.getResourceEntryName(bottomButton.id), clickTime, 0, curState.toString()
        )
        var currentTime = System.currentTimeMillis()
        // This cast is a precondition: the fragment's host must be a BaseActivity, or the click
        // throws.
        val baseActivity = container.context as BaseActivity
        StatisticsReporter.reportPageExit(
            context,
            baseActivity.exitType,
            currentTime,
            this.clickTime,
            (currentTime - this.clickTime),
            MainPageFragment::class.java.name
        )
    }

    /**
     * Declared inner so it can call resolveButtonColor on the delegate.
     */
    private inner class ButtonAnimatorListener constructor(
        private val button: COUIButton
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
            super.onAnimationStart(animation, isReverse)
            button.isEnabled = true
        }

        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            // Reapplies the resolved color because the score may have changed during the 600 ms
            // fade.
            button.drawableColor = resolveButtonColor()
            button.invalidate()
        }
    }

    /**
     * The argument is true when a retry goes straight through, and false when it follows an
     * accepted statement.
     */
    interface ScanRetryListener {
        fun onScanRetry(scan: Boolean)
    }

    /**
     * 自定义动画的颜色过渡
     */
    class ArgbColorEvaluator : ArgbEvaluator() {
        /**
         * Interpolates each of A, R, G and B linearly, and toInt truncates the result. For
         * example, green going from 0 to 255 at fraction 0.5 gives 127.5, stored as 127.
         */
        override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
            val startInt = startValue as Int
            val endInt = endValue as Int
            val startA = Color.alpha(startInt)
            val startR = Color.red(startInt)
            val startG = Color.green(startInt)
            val startB = Color.blue(startInt)
            val endA = Color.alpha(endInt)
            val endR = Color.red(endInt)
            val endG = Color.green(endInt)
            val endB = Color.blue(endInt)

            val a = (startA * (1 - fraction) + endA * fraction).toInt()
            val r = (startR * (1 - fraction) + endR * fraction).toInt()
            val g = (startG * (1 - fraction) + endG * fraction).toInt()
            val b = (startB * (1 - fraction) + endB * fraction).toInt()

            return Color.argb(a, r, g, b)
        }
    }

    /**
     * Sets the view to GONE only in onAnimationEnd, so the view leaves the layout after the fade.
     */
    class HideViewAnimatorListener internal constructor(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            PhoneManagerLog.debug(TAG, "startOptingButtonSlideUpAnim onAnimationEnd INVISIBLE")
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
    }

    /**
     * Posted by init 50 ms after construction, and skipped if release has already cleared the
     * context.
     */
    private fun showDialogDelayed() {
        context?.let { showCrossDialog(it) }
    }

    interface ScanButtonMarker

    companion object {
        private const val TAG = "ScanBtnViewDelegate"
    }
}
