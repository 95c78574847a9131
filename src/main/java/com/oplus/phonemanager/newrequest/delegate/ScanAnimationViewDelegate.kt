/*
 * Drives the score header of a scan-and-optimize screen. The header has a counting score, a status
 * icon, a title and two wave animations, safe and risk, that morph from a shield into a looping
 * wave and back. Score deltas from the view model are clamped into targetScore under a lock, then
 * a main-looper Handler moves displayedScore one step every 50 ms until the two match. o starts a
 * wave loop that waits for scanFinished, G starts one that waits for optimizeFinished, and a and S
 * set those flags; the loop checks the flag at its last frame, morphs back into the shield and
 * reports completion. A wave's raw file must be loaded before it plays, which
 * startActionWithAnimationViewPreparing handles and remembers in preparedMap, and with system
 * animations disabled the waves are skipped and icon, callbacks and state changes are applied
 * directly.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.d
import com.avast.android.sdk.antivirus.partner.obfuscated.d04
import com.avast.android.sdk.antivirus.partner.obfuscated.dc2
import com.avast.android.sdk.antivirus.partner.obfuscated.g
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.mk3
import com.avast.android.sdk.antivirus.partner.obfuscated.ny1
import com.avast.android.sdk.antivirus.partner.obfuscated.o3
import com.avast.android.sdk.antivirus.partner.obfuscated.oy1
import com.avast.android.sdk.antivirus.partner.obfuscated.q11
import com.avast.android.sdk.antivirus.partner.obfuscated.xw1
import com.avast.android.sdk.antivirus.partner.obfuscated.yw1
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.pmdtool.sendPmdtoolMessage
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusScanManager
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Every view comes from bodyView by id, and all but scoreContainer may be absent, so each use goes
 * through a safe call. Score changes are observed with owner as the LiveData lifecycle owner.
 */
class ScanAnimationViewDelegate(bodyView: View, owner: dc2, private val scanModuleViewModel: ScanModuleViewModel) :
    oy1,
    xw1, yw1 {
    /**
     * Coroutine scope built on q11.b(); only the init block uses it.
     */
    private val scope = CoroutineScope(q11.b())

    /**
     * The only view looked up as non-null; its window position and translation drive the header
     * movement in G and translateContainer.
     */
    private val scoreContainer: ViewGroup = bodyView.findViewById(R.id.scoreView)
    private val contentContainer: ViewGroup? = bodyView.findViewById(R.id.content_view_container)
    private val statusIcon: ImageView? = bodyView.findViewById(R.id.status_icon)
    private val scoreView: TextView? = bodyView.findViewById(R.id.tv_score)
    private val resultLayout: ConstraintLayout? = bodyView.findViewById(R.id.layout_result)
    private val titleView: TextView? = bodyView.findViewById(R.id.view_result_title)
    /**
     * The two wave views load different raw files (wave_safe, wave_risk); selectWaveView picks one
     * from a safe/risk flag.
     */
    private val safeWaveView: EffectiveAnimationView? = bodyView.findViewById(R.id.scan_safe_wave)
    private val riskWaveView: EffectiveAnimationView? = bodyView.findViewById(R.id.scan_low_wave)

    private var scanCallback: ScanDelegateContract.ScanFinishCallback? = null
    /**
     * Main-looper handler that runs score steps and posted actions on the UI thread, so the UI
     * work triggered by updateScore never runs on the caller's thread.
     */
    private val mainHandler: Handler = ScoreHandler(Looper.getMainLooper(), this)
    /**
     * Score currently on screen; ScoreHandler moves it toward targetScore. Starts at 100.
     */
    private var displayedScore: Int = MAX_SCORE
    private var animator: ObjectAnimator? = null
    /**
     * Cached result of AnimUtils.isAnimationDisabled, refreshed in G and o; several paths also
     * query AnimUtils directly.
     */
    private var animationsDisabled = false
    /**
     * Read by the optimize loop's finish predicate; set true by S and cleared by G and o.
     */
    private var optimizeFinished = false

    /**
     * Score the display is heading for, kept in 0..100 by updateScore; written under the lock and
     * read on the main thread.
     */
    @Volatile
    private var targetScore: Int = MAX_SCORE
    /**
     * Set true by a, or by a scan action after the first entry; passed to startScanningAnimation
     * as fromShield, so later entries start from the shield morph.
     */
    private var scanFinishStarted = false
    /**
     * Finish flag polled by the scan loop; set by a, cleared by S and o.
     */
    private var scanFinished: Boolean = false
    /**
     * Stays false until a score change reaches the main thread, so red text colors are not used
     * before any score is shown.
     */
    private var scoreShown: Boolean = false
    private var playerCallback: ny1? = null
    /**
     * True until the first scan action runs; only while it is true does o reset the score and scan
     * status.
     */
    private var resetOnEnter = true

    /**
     * Captured in G: the score container's Y in the window and the content's top padding, which
     * set the starting translation in translateContainer.
     */
    private var windowTopY = 0
    private var contentPaddingTop = 0
    /**
     * normalTopMargin is read from the layout in G and can be replaced through setNormalTopMargin;
     * fallbackTopMargin keeps the value G read and is used by h when o3.d is false.
     */
    private var normalTopMargin = 0
    private var fallbackTopMargin = 0
    /**
     * Maps each wave view to the raw resource last loaded into it, so a view is reloaded only when
     * the wanted resource differs.
     */
    private val preparedMap by lazy { HashMap<EffectiveAnimationView?, Int?>() }

    init {
        titleView?.isSelected = true
        // Shows 100 with matching colors and icon before any delta arrives.
        applyScore(MAX_SCORE)
        scope.d {
            // With animations disabled, the icon gets its score-based image here, since the wave
            // paths that normally set it are skipped.
            if (AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())) {
                g(q11.c()) {
                    statusIcon?.setImageResource(getStatusIconResId())
                }
            }
        }

        // Each delta from the view model feeds updateScore; a zero delta is dropped there.
        scanModuleViewModel.getScoreDelta().observe(owner) {
            updateScore(it)
        }
    }

    fun setScanCallback(callback: ScanDelegateContract.ScanFinishCallback?) {
        scanCallback = callback
    }

    fun setPlayerCallback(playerCallback: ny1) {
        this.playerCallback = playerCallback
    }

    /**
     * Optimizing entry. Layout values are captured before the animation check because R, h and
     * translateContainer rely on them even without animations.
     */
    override fun G() {
        val location = IntArray(2)
        scoreContainer.getLocationInWindow(location)
        windowTopY = location[1]
        contentPaddingTop = contentContainer?.paddingTop ?: 0
        normalTopMargin =
            (contentContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        fallbackTopMargin = normalTopMargin
        // Drops the content's top margin to 0 while optimizing; R, g and h restore it.
        setContentTopMargin(0)

        animationsDisabled = AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())
        safeWaveView?.setIgnoreDisabledSystemAnimations(!animationsDisabled)
        riskWaveView?.setIgnoreDisabledSystemAnimations(!animationsDisabled)
        if (animationsDisabled) {
            return
        }
        // Cleared here and set by S; the loop below keeps waving until it reads true at the loop's
        // last frame.
        optimizeFinished = false

        // Wave kind is fixed from the score at entry; the loop switches waves itself if the score
        // crosses 70 later.
        val isSafe = !isScoreLowNow()
        val enterOptimizing: () -> Unit = {
            startScanningAnimation(
                true,
                isSafe,
                true,
                { optimizeFinished },
                null,
                {
                    // Runs after the wave has morphed back into the shield; moves the state to 7
                    // only when it is still 6.
                    if (scanModuleViewModel.getState() == 6) {
                        PhoneManagerLog.debug(
                            TAG,
                            "enterOptimizing animateFinishCallBack setState OPTED_RESULT",
                        )
                        scanModuleViewModel.setState(7)
                    }
                },
            )
        }
        PhoneManagerLog.debug(
            TAG,
            "enterOptimizing fromSafe=$isSafe, optimizeFinished=$optimizeFinished",
        )
        // Loads the chosen wave's raw file if needed, then starts the shield-to-wave morph with
        // the container translation.
        startActionWithAnimationViewPreparing(
            selectWaveView(isSafe),
            getWaveViewId(isSafe),
            enterOptimizing,
        )
    }

    /**
     * Adds delta to targetScore and clamps it into 0..100; e.g. 100 with delta -35 gives 65, and
     * 20 with delta -30 gives 0. The main thread then counts toward it.
     */
    fun updateScore(delta: Int) {
        // The lock makes the read-modify-write of targetScore atomic between concurrent callers.
        synchronized(this) {
            if (delta == 0) {
                return
            }
            targetScore += delta
            targetScore = if (targetScore < MAX_SCORE) max(targetScore, 0) else MAX_SCORE
            PhoneManagerLog.debug(TAG, "[OneKeyOptScore] updateScore, newScore: $targetScore , updateScore: $delta")
            postScoreChanged(targetScore)
        }
    }

    /**
     * Returns the header to rest: container shown and normal margin restored before any animation.
     */
    override fun R() {
        scoreContainer.visibility = View.VISIBLE
        setContentTopMargin(normalTopMargin)
        if (animationsDisabled || AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())) {
            setScrollY(0)
        } else {
            // The morph starts at frame 210 instead of waiting for the loop's end, with no
            // callbacks, and the container's translation is brought back to 0.
            val backToIdle: () -> Unit = {
                setScrollY(0)
                waveDeformationToShield(null, null, false)
                translateContainer(scoreContainer, true)
            }
            startActionWithAnimationViewPreparing(
                selectWaveView(!isScoreLowNow()),
                getWaveViewId(!isScoreLowNow()),
                backToIdle,
            )
        }
    }

    /**
     * Marks optimizing done; with animations on, the wave loop started by G picks this up at frame
     * 209.
     */
    override fun S() {
        optimizeFinished = true
        PhoneManagerLog.debug(TAG, "optimizeFinished")
        scanFinished = false
        // Without animations there is no loop to end, so when the state is 6 the icon and waves
        // are set here and state 7 follows after 800 ms.
        if ((animationsDisabled || AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())) &&
            scanModuleViewModel.getState() == 6
        ) {
            statusIcon?.visibility = View.VISIBLE
            statusIcon?.alpha = 1f
            statusIcon?.setImageResource(getStatusIconResId())
            safeWaveView?.visibility = View.GONE
            riskWaveView?.visibility = View.GONE
            PhoneManagerLog.debug(TAG, "optimizeFinished setState OPTED_RESULT")
            mainHandler.postDelayed(
                {
                    setOptedResultState()
                },
                800L,
            )
        }
    }

    private fun setOptedResultState() {
        scanModuleViewModel.setState(7)
    }

    /**
     * Only a true argument does anything: the score number is hidden and the icon shows the
     * score-based image.
     */
    override fun U(hideScore: Boolean) {
        if (!hideScore) return
        scoreView?.visibility = View.INVISIBLE
        statusIcon?.setImageResource(getStatusIconResId())
    }

    /**
     * Scan finished: reports to playerCallback and the pmdtool channel, then sets scanFinished so
     * the loop started by o can end.
     */
    override fun a() {
        playerCallback?.r()
        PhoneManagerLog.debug(TAG, "scanFinished()-- score:$targetScore")
        sendPmdtoolMessage("OPT_SCORE", targetScore.toString())
        if (!scanFinishStarted) {
            PhoneManagerLog.debug(TAG, "scanFinished() start scan finish animation")
            scanFinishStarted = true
        }
        scanFinished = true
        PhoneManagerLog.debug(TAG, "scanFinished")
        // With animations disabled no wave loop exists to call onScanFinish, so it is called here.
        if (animationsDisabled || AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())) {
            scanCallback?.onScanFinish()
        }
    }

    override fun c() {
        super<yw1>.c()
    }

    override fun e() {
        super<yw1>.e()
    }

    /**
     * Hides the score container only when the state is 7.
     */
    override fun f() {
        if (scanModuleViewModel.getState() == 7) {
            PhoneManagerLog.debug(TAG, "onResultCompositionLoaded")
            scoreContainer.visibility = View.GONE
        }
    }

    override fun g() {
        scoreContainer.visibility = View.VISIBLE
        setContentTopMargin(normalTopMargin)
    }

    /**
     * Brings the result in: margin chosen by o3.d, layout offsets and translation reset, icon
     * shown at full alpha with the score-based image.
     */
    override fun h() {
        if (o3.d(BaseApplication.getAppContext())) {
            setContentTopMargin(normalTopMargin)
        } else {
            PhoneManagerLog.debug(TAG, "stay at the same height when enter opted if no shortcut")
            setContentTopMargin(fallbackTopMargin)
        }
        scoreContainer.visibility = View.VISIBLE
        setScrollY(0)
        translateContainer(scoreContainer, true)
        resultLayout?.visibility = View.VISIBLE
        statusIcon?.setImageResource(getStatusIconResId())
        statusIcon?.visibility = View.VISIBLE
        statusIcon?.alpha = 1f

        // If counting has already reached the target, redraws the final score with a layout pass;
        // otherwise ScoreHandler's next step draws it.
        if (getDisplayedScore() == getTargetScore()) {
            updateScoreText(getDisplayedScore(), true)
        }
    }

    fun getTargetScore(): Int = targetScore

    /**
     * Hides the icon and result layout and clears their layout offset.
     */
    override fun i() {
        statusIcon?.visibility = View.GONE
        resultLayout?.visibility = View.INVISIBLE
        setScrollY(0)
    }

    /**
     * isBase true only hides the score number. Otherwise states 2, 4 and 5 are left untouched; in
     * any other state running waves are stopped and hidden and the end state is shown at once.
     */
    fun onResume(isBase: Boolean) {
        val it = scanModuleViewModel.getState()
        if (isBase) {
            PhoneManagerLog.debug(TAG, "onResume base = true")
            scoreView?.visibility = View.INVISIBLE
            return
        }
        if (it == 4 || it == 5 || it == 2) {
            return
        } else {
            PhoneManagerLog.debug(TAG, "onResume it=$it cancelAnimation")
            scoreView?.visibility = View.VISIBLE
            statusIcon?.visibility = View.VISIBLE
            statusIcon?.alpha = 1f
            safeWaveView?.apply {
                k()
                visibility = View.GONE
            }
            riskWaveView?.apply {
                k()
                visibility = View.GONE
            }
            // State 3 reports scan finish and state 6 advances to 7, matching what the ends of the
            // stopped animations trigger.
            when (it) {
                3 -> scanCallback?.onScanFinish()
                6 -> {
                    PhoneManagerLog.debug(TAG, "onResume cancelAnimation setState OPTED_RESULT")
                    scanModuleViewModel.setState(7)
                }
            }
            updateStatusIcon()
            updateScoreColor()
            updateTitleColor()
        }
    }

    override fun o() {
        super<oy1>.o()
        // Taken before the reset below, so it reflects targetScore at entry; if deltas had already
        // pushed it under 70, the risk wave starts and the loop switches to the safe wave once it
        // sees the reset score of 100.
        val isSafe = !isScoreLowNow()
        if (resetOnEnter) {
            resetMaxScore()
            scoreShown = false
            VirusScanManager.getInstance().setScanStatus(0)
            scanModuleViewModel.setScoreLow(false)
        }

        scanFinished = false
        optimizeFinished = false
        // Runs once the wave is loaded. On first entry scanFinishStarted is false, so the wave
        // starts straight in its loop instead of morphing from the shield.
        val scanAction: () -> Unit = {
            scoreView?.visibility = View.VISIBLE
            if (!animationsDisabled) {
                startScanningAnimation(
                    scanFinishStarted,
                    isSafe,
                    false,
                    { scanFinished },
                    { scanCallback?.onScanFinish() },
                    null,
                )
            }
            if (!resetOnEnter && !scanFinishStarted) {
                PhoneManagerLog.debug(TAG, "enterScanning() scoreView up")
                scanFinishStarted = true
            }
            if (resetOnEnter) {
                // Loads the risk wave ahead of time so a later switch to it does not wait for
                // loading.
                startActionWithAnimationViewPreparing(riskWaveView, 2) {
                    PhoneManagerLog.debug(TAG, "enterScanning() prepare risk wave")
                }
            }
            resetOnEnter = false
        }
        // Animation setting refreshed on each entry; without animations only the score view is
        // shown and the action runs at once.
        val cancelActionReason = AnimUtils.isAnimationDisabled(BaseApplication.getAppContext())
        animationsDisabled = cancelActionReason
        safeWaveView?.setIgnoreDisabledSystemAnimations(!animationsDisabled)
        riskWaveView?.setIgnoreDisabledSystemAnimations(!animationsDisabled)
        if (animationsDisabled) {
            scanAction.invoke()
            return
        }
        PhoneManagerLog.debug(
            TAG,
            "enterScaning scanFinished=$scanFinished, optimizeFinished=$optimizeFinished",
        )
        if (isSafe) {
            startActionWithAnimationViewPreparing(safeWaveView, 1, scanAction)
        } else {
            startActionWithAnimationViewPreparing(riskWaveView, 2, scanAction)
        }
    }

    /**
     * Shifts the result layout, status icon and the wave returned by
     * selectWaveView(isScoreLowNow()) up by scrollY pixels by laying them out directly; 0 puts
     * them back at the top.
     */
    private fun setScrollY(scrollY: Int) {
        PhoneManagerLog.debug(TAG, "setScrollY, scrollY = $scrollY")
        resultLayout?.let {
            it.layout(
                0,
                -scrollY,
                it.width,
                it.height - scrollY,
            )
        }
        statusIcon?.let {
            it.layout(
                0,
                -scrollY,
                it.width,
                it.height - scrollY,
            )
        }
        selectWaveView(isScoreLowNow())?.let {
            it.layout(
                0,
                -scrollY,
                it.width,
                it.height - scrollY,
            )
        }
    }

    fun setNormalTopMargin(x: Int) {
        normalTopMargin = x
    }

    /**
     * Changes the margin only when the container exists and has margin layout params.
     */
    fun setContentTopMargin(topMargin: Int) {
        (contentContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topMargin
    }

    /**
     * Runs action once view holds the raw file for viewId. A matching entry in preparedMap runs it
     * at once; otherwise the load callback records the match and then runs it. With a null view,
     * action never runs.
     */
    private fun startActionWithAnimationViewPreparing(
        view: EffectiveAnimationView?,
        viewId: Int,
        action: () -> Unit,
    ) {
        if (isAnimationPrepared(view, viewId)) {
            PhoneManagerLog.debug(
                TAG,
                "startActionWithAnimationViewPreparing, isAnimationPrepared=true viewId=$viewId",
            )
            action.invoke()
            return
        }
        // z() and the callback passed to i are set up before setAnimation, so the callback is in
        // place when loading starts.
        view?.z()
        view?.i {
            PhoneManagerLog.debug(TAG, "startActionWithAnimationViewPreparing, CompositionLoaded viewId=$viewId")
            putPreparedView(view, getWaveRawRes(viewId))
            action.invoke()
        }
        view?.setAnimation(getWaveRawRes(viewId))
    }

    /**
     * fromShield picks the entry: true hides the other wave and morphs shield into wave first,
     * false shows the wave and loops at once. The loop polls scanFinish; scanFinishCallback fires
     * when the morph back to the shield starts, animateFinishCallBack when it ends.
     */
    private fun startScanningAnimation(
        fromShield: Boolean,
        fromSafe: Boolean,
        needTranslation: Boolean,
        scanFinish: () -> Boolean,
        scanFinishCallback: (() -> Unit)?,
        animateFinishCallBack: (() -> Unit)?,
    ) {
        PhoneManagerLog.debug(
            TAG,
            "startScanningAnimation,fromShield=$fromShield, fromSafe=$fromSafe, needTranslation=$needTranslation, scanFinish=${scanFinish.invoke()}",
        )
        if (fromShield) {
            if (fromSafe) {
                riskWaveView?.alpha = 0f
                riskWaveView?.visibility = View.GONE
                safeWaveView?.A()
                safeWaveView?.removeAllAnimatorListeners()
            } else {
                safeWaveView?.alpha = 0f
                safeWaveView?.visibility = View.GONE
                riskWaveView?.A()
                riskWaveView?.removeAllAnimatorListeners()
            }

            shieldDeformationToWave(
                fromSafe,
                needTranslation,
                scanFinish,
                scanFinishCallback,
                animateFinishCallBack,
            )
        } else {
            hideStatusIcon()
            selectWaveView(fromSafe)?.let {
                it.alpha = 1f
                it.visibility = View.VISIBLE
                it.A()
            }

            loopWaveUntilScanFinish(
                fromSafe,
                scanFinish,
                scanFinishCallback,
                animateFinishCallBack,
            )
        }
    }

    /**
     * 从盾牌形变为波浪
     */
    private fun shieldDeformationToWave(
        fromSafe: Boolean,
        needTranslation: Boolean,
        scanFinish: () -> Boolean,
        scanFinishCallback: (() -> Unit)?,
        animateFinishCallBack: (() -> Unit)?,
    ) {
        PhoneManagerLog.debug(
            TAG,
            "shieldDeformationToWave, fromSafe: $fromSafe, needTranslation=$needTranslation, scanFinish=${scanFinish.invoke()}",
        )
        // Wave chosen from fromSafe; the translation and the load below run together.
        val waveView = selectWaveView(fromSafe)
        val action: () -> Unit = {
            hideStatusIcon()
            waveView?.apply {
                removeAllAnimatorListeners()
                A()
                alpha = 1f
                visibility = View.VISIBLE
                // H gets 0 and 29, one below FRAME_INDEX_WAVE_LOOP_START, and repeatCount 0 means
                // no repeats, so the end listener below runs after a single pass.
                repeatCount = 0
                H(0, 29)
                // 形变为碗时，如果还没扫描完成，就循环展示碗周围波浪，直到扫描完成后结束循环
                g(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            removeAllAnimatorListeners()
                            A()
                            loopWaveUntilScanFinish(
                                fromSafe,
                                scanFinish,
                                scanFinishCallback,
                                animateFinishCallBack,
                            )
                        }
                    },
                )
                playAnimation()
            }
        }
        // Translation starts before the wave is loaded, so the container moves while loading goes
        // on.
        if (needTranslation) {
            translateContainer(scoreContainer, false)
        }
        startActionWithAnimationViewPreparing(waveView, getWaveViewId(fromSafe), action)
    }

    /**
     * Loops the wave with H set from 30 to 209 and infinite repeats, checking on every update
     * whether the wave kind still matches the score and, at frame 209, whether scanFinish reports
     * true. Only a wave switch passes startProgress and needShowAnimation, so the new wave
     * continues at the old one's progress and fades in.
     */
    private fun loopWaveUntilScanFinish(
        fromSafe: Boolean,
        scanFinish: () -> Boolean,
        scanFinishCallback: (() -> Unit)?,
        animateFinishCallBack: (() -> Unit)?,
        startProgress: Float = 0f,
        needShowAnimation: Boolean = false,
    ) {
        PhoneManagerLog.debug(
            TAG,
            "loopWaveUntilScanFinish, fromSafe: $fromSafe, startProgress=$startProgress, needShowAnimation=$needShowAnimation, scanFinish=${scanFinish.invoke()}",
        )
        val waveView = selectWaveView(fromSafe)
        waveView?.apply {
            removeAllAnimatorListeners()
            A()
            addAnimatorUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        // The wave in use no longer matches the score: switch to the other wave
                        if (fromSafe == isScoreLowNow()) {
                            // Prepares the other wave, then fades this one out over 350 ms and
                            // restarts the loop on the other at this progress; e.g. a score
                            // falling from 72 to 64 during a safe loop hands over to the risk
                            // wave.
                            val switchAction: () -> Unit = {
                                C(this)
                                updateTitleColor()
                                fadeWaveView(
                                    this@apply,
                                    1,
                                ).apply { // fade out
                                    duration = 350L
                                }.start()
                                loopWaveUntilScanFinish(
                                    !fromSafe,
                                    scanFinish,
                                    scanFinishCallback,
                                    animateFinishCallBack,
                                    progress,
                                    true,
                                )
                            }

                            if (fromSafe) {
                                startActionWithAnimationViewPreparing(
                                    riskWaveView,
                                    getWaveViewId(false),
                                    switchAction,
                                )
                            } else {
                                startActionWithAnimationViewPreparing(
                                    safeWaveView,
                                    getWaveViewId(true),
                                    switchAction,
                                )
                            }
                            // Returning skips the loop-end check for this update.
                            return
                        } else if (frame == FRAME_INDEX_WAVE_LOOP_END) {
                            PhoneManagerLog.debug(
                                TAG,
                                "loopWaveUntilScanFinish FRAME_INDEX_WAVE_LOOP_END scanFinish()=${scanFinish.invoke()}",
                            )
                            // Checked only at frame 209, so a finish reported mid-loop waits for
                            // the current pass to reach that frame.
                            if (scanFinish.invoke()) {
                                PhoneManagerLog.debug(
                                    TAG,
                                    "loopWaveUntilScanFinish waveDeformationToShield",
                                )
                                C(this)
                                // 波浪循环到 FRAME_INDEX_WAVE_LOOP_END 帧 播放形变动画
                                waveDeformationToShield(scanFinishCallback, animateFinishCallBack)
                            }
                        }
                    }
                },
            )

            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }

            // A switch fades the new wave in over 350 ms; a first start shows it at full alpha.
            if (needShowAnimation) {
                fadeWaveView(this, View.VISIBLE).apply { // fade in
                    duration = 350L
                }.start()
            } else {
                alpha = 1f
                visibility = View.VISIBLE
            }
            progress = startProgress
            H(FRAME_INDEX_WAVE_LOOP_START, FRAME_INDEX_WAVE_LOOP_END)
            // -1 is ValueAnimator.INFINITE, so only the listeners above end the loop.
            repeatCount = -1
            D()
        }
    }

    /**
     * 波浪形变为盾牌
     */
    private fun waveDeformationToShield(
        scanFinishCallback: (() -> Unit)?,
        animateFinishCallBack: (() -> Unit)?,
        waitWaveEnd: Boolean = true,
    ) {
        // The wave is picked from the score now, not from the wave the caller was looping.
        val waveView = selectWaveView(!isScoreLowNow())
        waveView?.apply {
            PhoneManagerLog.debug(TAG, "waveDeformationToShield waitWaveEnd=$waitWaveEnd,frame=$frame")
            pauseAnimation()
            removeAllAnimatorListeners()
            A()
            repeatCount = ValueAnimator.INFINITE
            alpha = 1f
            visibility = View.VISIBLE
            // waitWaveEnd true continues from the current frame, 209 when called from the loop, up
            // to 245; false starts at 210, right after the loop end.
            if (waitWaveEnd) {
                H(frame, FRAME_INDEX_WAVE_DE_SHIELD_END)
            } else {
                H(210, FRAME_INDEX_WAVE_DE_SHIELD_END)
            }

            // Start time for the guard below: repeats reported within 100 ms of starting are
            // ignored, and the first later repeat finishes the morph.
            val currentTimeMillis = System.currentTimeMillis()
            g(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator) {
                        if ((System.currentTimeMillis() - currentTimeMillis) < 100) {
                            PhoneManagerLog.debug(TAG, "onAnimationRepeat return when time not match!")
                            return
                        }
                        PhoneManagerLog.debug(TAG, "onAnimationRepeat end")
                        removeAllAnimatorListeners()
                        A()
                        k()
                        // The status icon takes over from the wave: shown at full alpha with the
                        // score-based image while the wave is hidden.
                        statusIcon?.visibility = View.VISIBLE
                        statusIcon?.alpha = 1f
                        statusIcon?.setImageResource(getStatusIconResId())
                        alpha = 0f
                        visibility = View.GONE
                        riskWaveView?.A()
                        animateFinishCallBack?.invoke()
                    }
                },
            )
            // Called as the morph starts, not when it ends; animateFinishCallBack covers the end.
            scanFinishCallback?.invoke()

            D()
        }
    }

    /**
     * Fades view from its current alpha to 1 when visibility is View.VISIBLE (0), otherwise to 0
     * and then GONE; e.g. the wave switch passes 1, which is not VISIBLE, so that wave fades out.
     * The view is made visible first so the fade can be seen, and the caller sets duration and
     * starts it.
     */
    private fun fadeWaveView(
        view: EffectiveAnimationView,
        visibility: Int,
    ): ObjectAnimator {
        view.visibility = View.VISIBLE
        return ObjectAnimator.ofFloat(
            view,
            "alpha",
            view.alpha,
            if (visibility == View.VISIBLE) 1f else 0f,
        ).apply {
            interpolator = AnimUtils.getAlphaInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (visibility == View.VISIBLE) {
                            view.visibility = View.VISIBLE
                        } else {
                            view.visibility = View.GONE
                        }
                    }
                },
            )
        }
    }

    /**
     * viewId 1 maps to the safe raw file and any other id to the risk one; getWaveViewId gives 1
     * for safe and 2 for risk.
     */
    private fun getWaveRawRes(viewId: Int): Int = if (viewId == 1) R.raw.wave_safe else R.raw.wave_risk

    private fun getWaveViewId(fromSafe: Boolean) = if (fromSafe) 1 else 2

    private fun selectWaveView(fromSafe: Boolean) = if (fromSafe) safeWaveView else riskWaveView

    /**
     * True only when the resource recorded for this view equals the one viewId needs; a view never
     * loaded has no entry and so counts as not prepared.
     */
    private fun isAnimationPrepared(view: EffectiveAnimationView?, viewId: Int): Boolean = preparedMap[view] == getWaveRawRes(viewId)

    private fun putPreparedView(view: EffectiveAnimationView?, rawRes: Int) {
        preparedMap[view] = rawRes
    }

    private fun getDisplayedScore(): Int = displayedScore

    /**
     * Moves the score update onto the main looper.
     */
    private fun postScoreChanged(score: Int) {
        mainHandler.post { onScoreChangedOnMain(score) }
    }

    /**
     * Marks a score as shown, which allows the red colors. A score above 100 is shown as 100 and
     * leaves the low flag in the view model unchanged.
     */
    private fun onScoreChangedOnMain(score: Int) {
        PhoneManagerLog.debug(TAG, "[OneKeyOptScore] onScoreChanged(), score-to-show: $score")
        scoreShown = true
        if (score > 100) {
            animateToScore(100)
        } else {
            animateToScore(score)
            scanModuleViewModel.setScoreLow(isScoreLowNow())
        }
    }

    /**
     * Publishes the target to the view model, then restarts stepping: any pending step message is
     * dropped and a new one is sent after 50 ms, so rapid updates keep a single step chain.
     */
    private fun animateToScore(score: Int) {
        PhoneManagerLog.debug(TAG, "[OneKeyOptScore] toScore()------ score = $score")
        scanModuleViewModel.setScore(score)
        mainHandler.removeMessages(SCORE_CHANGE_MSG)
        mainHandler.sendEmptyMessageDelayed(
            SCORE_CHANGE_MSG,
            DELAY_TIME,
        )
    }

    /**
     * Jumps both scores to 100 with no counting; the redraw is posted to the main looper.
     */
    private fun resetMaxScore() {
        targetScore = MAX_SCORE
        displayedScore = targetScore
        mainHandler.post { resetMaxScoreOnMain() }
    }

    private fun resetMaxScoreOnMain() {
        PhoneManagerLog.debug(TAG, "[OneKeyOptScore] resetMaxScore(), score-to-show: $targetScore")
        applyScore(targetScore)
    }

    /**
     * Moves displayedScore toward targetScore by 6 while the gap is over 10, then by 1, so it
     * never passes the target. Example 100 to 65: 94, 88, 82, 76, 70, then 69 down to 65, ten
     * steps or about 500 ms.
     */
    private fun stepDisplayedScore(): Int {
        if (targetScore < displayedScore) {
            displayedScore -= if (displayedScore - targetScore <= 10) 1 else SCORE_INCREASE_DECREASE_STEP
        } else if (targetScore > displayedScore) {
            displayedScore += if (targetScore - displayedScore <= 10) 1 else SCORE_INCREASE_DECREASE_STEP
        }
        return displayedScore
    }

    /**
     * Redraws everything tied to a score value: number, player callback, title color and status
     * icon.
     */
    private fun applyScore(score: Int) {
        updateScoreText(score)
        playerCallback?.u(score)
        updateTitleColor()
        updateStatusIcon()
    }

    /**
     * isShield true holds translationY at 0; false animates from windowTopY minus
     * contentPaddingTop to mk3.a(context, 0f) over 400 ms, e.g. windowTopY 300 and padding 40
     * start it at 260. A running previous animation is cancelled first, and both end and cancel
     * set the final value, so the view rests on its target either way.
     */
    private fun translateContainer(view: View, isShield: Boolean) {
        val context = BaseApplication.getAppContext()
        val start = 0f
        val offset = mk3.a(context, 0f)
        val end = if (isShield) start else windowTopY.toFloat() - contentPaddingTop
        val targetPaddingTop = if (isShield) start else offset
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        val newAnimator = ObjectAnimator.ofFloat(view, "translationY", end, targetPaddingTop).apply {
            duration = 400L
            interpolator = AnimUtils.getTranslationInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        view.translationY = targetPaddingTop
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        view.translationY = targetPaddingTop
                    }
                },
            )
            start()
        }
        animator = newAnimator
    }

    /**
     * Red (color_FF304D) only after a score has been shown and while it is below 70; otherwise
     * color_FFD07F.
     */
    private fun updateTitleColor() {
        titleView?.apply {
            if (scoreShown && isScoreLowNow()) {
                setTextColor(resources.getColor(R.color.color_FF304D, null))
            } else {
                setTextColor(resources.getColor(R.color.color_FFD07F, null))
            }
        }
    }

    /**
     * Left unchanged while animations are on and neither scan nor optimize has finished. The image
     * follows hasRisk() from the view model, not the score.
     */
    private fun updateStatusIcon() {
        if (!animationsDisabled && !scanFinished && !optimizeFinished) {
            return
        }
        statusIcon?.apply {
            if (scanModuleViewModel.hasRisk()) {
                setImageResource(R.drawable.scan_optimized_fail)
            } else {
                setImageResource(R.drawable.scan_result_score_100)
            }
        }
    }

    /**
     * Text comes from d04.b(score); isTranslate also requests a layout pass, which h uses when
     * redrawing the final score.
     */
    private fun updateScoreText(score: Int, isTranslate: Boolean = false) {
        val scoreText = d04.b(score)
        updateScoreColor()
        scoreView?.text = scoreText
        if (isTranslate) {
            PhoneManagerLog.debug(TAG, "updateScoreViewScoreAndColor")
            scoreView?.requestLayout()
        }
    }

    private fun updateScoreColor() {
        scoreView?.apply {
            if (scoreShown && isScoreLowNow()) {
                setTextColor(resources.getColor(R.color.color_FF304D, null))
            } else {
                setTextColor(resources.getColor(R.color.color_FFD07F, null))
            }
        }
    }

    private fun hideStatusIcon() {
        statusIcon?.alpha = 0f
        statusIcon?.visibility = View.GONE
    }

    /**
     * Image chosen by score: below 70 gives scan_optimized_fail, otherwise scan_result_score_100.
     */
    private fun getStatusIconResId(): Int = if (isScoreLowNow()) {
        R.drawable.scan_optimized_fail
    } else {
        R.drawable.scan_result_score_100
    }

    /**
     * Low means under 70: 69 is low, 70 is not.
     */
    private fun isScoreLowNow(): Boolean = targetScore < SCAN_SCORE_VALID_MAX

    companion object {
        private const val TAG = "ScanAnimateViewDelegate"
        /**
         * Message id for score steps; DELAY_TIME is the gap in milliseconds between steps.
         */
        private const val SCORE_CHANGE_MSG = 1001
        private const val DELAY_TIME = 50L
        private const val MAX_SCORE = 100
        private const val SCORE_INCREASE_DECREASE_STEP = 6
        private const val SCAN_SCORE_VALID_MAX = 70
        /**
         * Frame indexes: the wave loops from 30 to 209 and the morph back to the shield runs to
         * 245.
         */
        private const val FRAME_INDEX_WAVE_LOOP_START = 30
        private const val FRAME_INDEX_WAVE_LOOP_END = 209
        private const val FRAME_INDEX_WAVE_DE_SHIELD_END = 245
    }

    /**
     * Steps the displayed score towards the target score until both match.
     */
    private class ScoreHandler(looper: Looper, out: ScanAnimationViewDelegate) :
        Handler(looper) {
        /**
         * Weak reference, so pending messages on the main looper do not keep the delegate alive;
         * stepping stops once it is collected.
         */
        private val delegateRef = WeakReference(out)

        /**
         * Ignores other message ids; after each step, the next is scheduled only while the two
         * scores differ.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what != SCORE_CHANGE_MSG) {
                return
            }

            delegateRef.get()?.let { delegate ->
                delegate.applyScore(delegate.stepDisplayedScore())
                if (delegate.getDisplayedScore() != delegate.getTargetScore()) {
                    sendEmptyMessageDelayed(SCORE_CHANGE_MSG, DELAY_TIME)
                }
            }
        }
    }
}
