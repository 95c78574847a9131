/*
 * Drives a scan page's score ring, wave and result layout as the page moves through scanning,
 * optimizing and result states. The view model's add-score data feeds diffs into applyScoreDiff.
 * That method clamps the shared score to 0..100 and pushes it back to the view model. Depending on
 * the pause/resume flags, the view model state or pendingRefresh, it then replays scanFinished to
 * animate the ring. The ring's callbacks update the score text, the wave colour and registered
 * ScoreListener objects, and report the end of a score animation to playerCallback. On the result
 * state the result layout is scaled and moved onto the snapshot holder, and a configuration change
 * redoes that move after the next layout.
 */
package com.oplus.phonemanager.newrequest.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.util.ArraySet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.avast.android.sdk.antivirus.partner.obfuscated.OnScoreAnimFinishListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanPageStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.OptedResultStateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.common.view.ScanCircleView
import com.oplus.phonemanager.common.view.ScanCircleWaveView
import com.oplus.phonemanager.viewmodel.ScanModuleViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Implements ScanPageStateListener, OptimizeStateListener and OptedResultStateListener; the overridden methods are scan-state callbacks, each
 * named for the state it shows.
 */
class ScanAnimationViewDelegateNew(bodyView: View, owner: LifecycleOwner, private val scanModuleViewModel: ScanModuleViewModel) : ScanPageStateListener, OptimizeStateListener,
    OptedResultStateListener {
    /**
     * Gets every value the ring reports while its score changes, with isRed true below 70 as
     * isScoreRed decides.
     */
    interface ScoreListener {
        fun onScoreChanged(score: Int, isRed: Boolean)
    }

    companion object {
        private const val TAG = "ScanAnimationViewDelegateNew"
    }

    /**
     * Filled in init. Every view except optedLayout may be null when the layout lacks its id, and
     * each use goes through a safe call.
     */
    private var scanCircleView: ScanCircleView? = null
    private var waveView: ScanCircleWaveView? = null
    private var bgView: ImageView? = null
    private var optedLayout: ViewGroup
    private var topContainer: ViewGroup? = null
    private var snapshotView: View? = null
    private var scoreText: TextView? = null
    private var subtitleView: View? = null
    private var titleText: TextView? = null
    private var playerCallback: OnScoreAnimFinishListener? = null
    private var listener: ScanButtonViewDelegate.ScanButtonMarker? = null
    /**
     * paused is set by onPause and cleared only in applyScoreDiff once resumed is also true;
     * resumed is set by onResumed and cleared by onPause.
     */
    private var paused = false
    private var resumed = false
    private var pendingTopMargin = 0

    /**
     * Held while the result move runs so that onConfigurationChanged can see whether it is
     * running; cleared when it ends.
     */
    private var optedAnimator: AnimatorSet? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * When true, the next non-zero diff refreshes the ring whatever the state;
     * refreshScoreAnimations clears it again.
     */
    private var pendingRefresh = false
    /**
     * Volatile so currentScore() can read it without the lock; the writes in enterScanning and
     * applyScoreDiff hold the monitor on this.
     */
    @Volatile private var score = 100
    /**
     * Both are created on first use; the ring's score callback reads scoreChangeListeners
     * directly, so it creates the set too.
     */
    private val scoreChangeListeners = lazy { ArraySet<ScoreListener>() }
    private val isInTransitionAnimating = lazy { AtomicBoolean(false) }

    fun setPendingRefresh(refresh: Boolean) {
        pendingRefresh = refresh
    }

    fun setPendingTopMargin(topMargin: Int) {
        pendingTopMargin = topMargin
    }

    private fun getScoreChangeListeners(): ArraySet<ScoreListener> {
        return scoreChangeListeners.value
    }

    fun currentScore(): Int {
        return score
    }

    val isScoreLow: Boolean
        get() = currentScore().isLowScore()

    /**
     * Replaces any earlier callback; it is told when a score animation finishes, either from
     * scanFinished or from the ring's end callback.
     */
    fun setPlayerCallback(playerCallback: OnScoreAnimFinishListener) {
        this.playerCallback = playerCallback
    }

    /**
     * Example: 69 is red, 70 is not.
     */
    private fun isScoreRed(score: Int): Boolean {
        return score < 70
    }

    fun setListener(listener: ScanButtonViewDelegate.ScanButtonMarker?) {
        this.listener = listener
    }

    /**
     * Changes the existing params object in place. Returns without effect when there is no top
     * container or its params carry no margins.
     */
    fun applyTopMargin(topMargin: Int) {
        val topViewGroup = topContainer ?: return
        val lp = topViewGroup.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = topMargin
    }

    /**
     * A null listener is ignored, and adding the same listener twice keeps one entry because the
     * store is a set.
     */
    fun addScoreListener(listener: ScoreListener?) {
        listener ?: return
        getScoreChangeListeners().add(listener)
    }

    fun removeScoreListener(listener: ScoreListener) {
        getScoreChangeListeners().remove(listener)
    }

    /**
     * Each call replaces the previous layout listener, and the listener removes itself on its
     * first run, so only the first layout after the latest configuration change reacts. A running
     * result animation is paused and started again from the view's current transform toward a
     * target recomputed from the new sizes. Otherwise, in states 6 or 7, the end transform is
     * applied at once.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        PhoneManagerLog.debug(TAG, "onConfigurationChanged ${scanModuleViewModel.getState()}")
        val listener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            optedLayout.removeOnLayoutChangeListener(layoutChangeListener)
            if (optedAnimator?.isRunning == true) {
                PhoneManagerLog.debug(TAG, "onConfigurationChanged OnLayoutChangeListener enterOptedAnimator running")
                optedAnimator?.pause()
                enterOptedResultAnimation()
            } else if (scanModuleViewModel.getState() == 6 || scanModuleViewModel.getState() == 7) {
                PhoneManagerLog.debug(TAG, "onConfigurationChanged OnLayoutChangeListener reset transitions")
                //反向计算得到参数
                val fs = computeTransform() ?: return@OnLayoutChangeListener
                optedLayout.apply {
                    scaleX = fs[0]
                    scaleY = fs[1]
                    translationX = -fs[2]
                    translationY = -fs[3]
                    requestLayout()
                }
            }
        }
        layoutChangeListener?.let { optedLayout.removeOnLayoutChangeListener(it) }
        layoutChangeListener = listener
        optedLayout.addOnLayoutChangeListener(listener)
    }

    /**
     * Returns [scaleX, scaleY, tranX, tranY], or null without a snapshot holder. Scale is holder
     * size over result layout size; the offset is the layout centre minus the holder centre, with
     * the holder's position shifted by its parent's left and top. Example: a 200x200 holder at
     * (100, 50) in a parent at (0, 300), and a 400x400 layout at (0, 0), give scale 0.5, holder
     * centre (200, 450), layout centre (200, 200) and offset (0, -250); callers negate the offset
     * and move the layout down by 250.
     */
    private fun computeTransform(): FloatArray? {
        val snapshotView = snapshotView ?: return null
        val parentView = snapshotView.parent as View
        val targetView = optedLayout
        val scaleX = snapshotView.width.toFloat() / targetView.width
        val scaleY = snapshotView.height.toFloat() / targetView.height
        val centerX = (targetView.left + targetView.right) / 2
        val centerY = (targetView.top + targetView.bottom) / 2
        val screenMyX = snapshotView.left + parentView.left + snapshotView.width * 1/2
        val screenMyY = snapshotView.top + parentView.top + snapshotView.height * 1/2
        val tranX = centerX - screenMyX
        val tranY = centerY - screenMyY
        return floatArrayOf(scaleX, scaleY, tranX.toFloat(), tranY.toFloat())
    }

    /**
     * Only marks resumed; the argument is logged, and the catch-up refresh happens on the next
     * diff in applyScoreDiff.
     */
    fun onResumed(refresh: Boolean) {
        PhoneManagerLog.debug(TAG, "[onResume] $refresh")
        resumed = true
    }

    fun onPause() {
        PhoneManagerLog.debug(TAG, "[onPause]")
        paused = true
        resumed = false
    }

    override fun enterScanning() {
        super.enterScanning()
        PhoneManagerLog.debug(TAG, "[enterScaning]")
        // An examination scan counts from 100, as the page's first scan does.
        synchronized(this) {
            score = 100
            scanModuleViewModel.setTotalScore(score)
        }
        // The ring is updated outside the lock, after the view model already holds 100.
        scanCircleView?.setScore(score, false)
        scoreText?.visibility = View.VISIBLE
        subtitleView?.visibility = View.VISIBLE
        waveView?.setWaveLooping(true)
    }

    override fun back2IdleFromOptedResult() {
        super.back2IdleFromOptedResult()
        PhoneManagerLog.debug(TAG, "[back2IdleFromOptedResult]")
        resetOptedState()
    }

    override fun back2IdleFromScanning() {
        super.back2IdleFromScanning()
        PhoneManagerLog.debug(TAG, "[back2IdleFromScanning]")
    }

    /**
     * Shows the final score: the ring gets score with true, wave looping stops, and the score is
     * stored through AppSettings with true. refreshScoreAnimations and optimizeFinished also run
     * this.
     */
    override fun scanFinished() {
        super.scanFinished()
        PhoneManagerLog.debug(TAG, "[scanFinished]")
        val circleView = scanCircleView
        // When the circle already shows this score, onFinish() is called here; onScoreAnimEndListener in
        // init also calls onFinish().
        if (circleView != null && score == circleView.curScore) {
            playerCallback?.onFinish()
        }
        scanCircleView?.setScore(score, true)
        waveView?.setWaveLooping(false)
        AppSettings.setOneKeyOptScore(score, true)
    }

    /**
     * Set when the result move or optimizeFinished starts, and cleared only when the result
     * animation ends.
     */
    fun getTransitionFlag(): AtomicBoolean {
        return isInTransitionAnimating.value
    }

    /**
     * Resets score to 100 without the lock and without updating the view model.
     */
    fun onRelease() {
        PhoneManagerLog.debug(TAG, "release")
        waveView?.release()
        scanCircleView?.release()
        score = 100
    }

    /**
     * Clears pendingRefresh before replaying scanFinished, so one request causes one refresh.
     */
    private fun refreshScoreAnimations() {
        pendingRefresh = false
        PhoneManagerLog.debug(TAG, "refreshScoreAnimations cur=${score}")
        // Looping is switched on again before scanFinished() switches it off.
        waveView?.setWaveLooping(true)
        scanFinished()
    }

    /**
     * The wave loops while the basic-function view is hidden and stops while it is shown.
     */
    override fun checkBasicFunctionState(visible: Boolean) {
        super.checkBasicFunctionState(visible)
        PhoneManagerLog.debug(TAG, "[checkBasicFunctionState] $visible")
        if (visible) {
            waveView?.setWaveLooping(false)
        } else {
            waveView?.setWaveLooping(true)
        }
    }


    /**
     * Forces a refresh whenever applyScoreDiff did not do one, a zero diff included. The nested
     * synchronized on the same object is allowed because JVM monitors are reentrant.
     */
    fun applyScoreDiffAndRefresh(scoreDiff: Int) {
        synchronized(this) {
            if (!applyScoreDiff(scoreDiff)) {
                refreshScoreAnimations()
            }
        }
    }

    /**
     * Returns whether the ring was refreshed.
     */
    fun applyScoreDiff(scoreDiff: Int): Boolean {
        synchronized(this) {
            if (scoreDiff != 0) {
                // Example: 90 with diff -15 becomes 75; 95 with +10 clamps to 100; 20 with -30
                // clamps to 0. A zero diff changes nothing and returns false.
                score += scoreDiff
                score =  min(max(0, score), 100)
                scanModuleViewModel.setTotalScore(score)
                PhoneManagerLog.debug(TAG, "[updateScore][OneKeyOptScore] score=$score, diff=${scoreDiff}, ${paused}, ${resumed}, ${pendingRefresh}, state=${scanModuleViewModel.getState()}")
                // paused stays true until a diff arrives after onResumed, so one refresh covers
                // what changed while paused. A diff that comes after the scan finished (state 3)
                // is part of that scan's score, so the ring shows it.
                if (paused && resumed) {
                    paused = false
                    refreshScoreAnimations()
                    return true
                } else if (scanModuleViewModel.getState() == 3 || scanModuleViewModel.getState() == 7 || pendingRefresh) {
                    refreshScoreAnimations()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Runs after the property initializers. optedLayout and the snapshot icon are required, and a
     * missing id throws here.
     */
    init {
        PhoneManagerLog.debug(TAG, "init")
        scanCircleView = bodyView.findViewById(R.id.circe_view)
        waveView = bodyView.findViewById(R.id.wave_view)
        bgView = bodyView.findViewById(R.id.scan_bg)
        optedLayout = bodyView.findViewById(R.id.circe_layout)!!
        topContainer = bodyView.findViewById(R.id.fl_score_circle)
        snapshotView = bodyView.findViewById(R.id.score_holder)
        val snapshotIv = bodyView.findViewById<View>(R.id.score_sp_icon)!!
        scoreText = bodyView.findViewById(R.id.score)
        subtitleView = bodyView.findViewById(R.id.scan_subtitle)
        titleText = bodyView.findViewById(R.id.scan_title)
        titleText?.isSelected = true

        score = 100

        scanCircleView?.apply {
            // One-shot: the listener is removed on its first pre-draw, so the snapshot icon fades
            // once, when the ring first draws.
            this.viewTreeObserver?.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    this@ScanAnimationViewDelegateNew.scanCircleView?.viewTreeObserver?.removeOnPreDrawListener(this)
                    animateSnapshot(snapshotIv)
                    return true
                }

            })
            // Runs for each score the ring reports and keeps the text, the wave colour and every
            // ScoreListener in step.
            onScoreChangeListener = { newScore ->
                this@ScanAnimationViewDelegateNew.scoreText?.text = String.format("%d", newScore)
                this@ScanAnimationViewDelegateNew.waveView?.setColorRed(isScoreRed(newScore))
                scoreChangeListeners.value.forEach { listener ->
                    listener.onScoreChanged(newScore, isScoreRed(newScore))
                }
            }

            onScoreAnimEndListener = { _ ->
                PhoneManagerLog.debug(TAG, "[scanCircleView.onScoreAnimEndListener]")
                this@ScanAnimationViewDelegateNew.playerCallback?.onFinish()
            }

            // Inside apply, this is the ring, so these lines hand the delegate's background and
            // wave views to the ring.
            this.bgView = this@ScanAnimationViewDelegateNew.bgView
            this.bgBackupView = bodyView.findViewById(R.id.scan_bg_backup)
            this.waveView = this@ScanAnimationViewDelegateNew.waveView
        }

        val scoreObservable = scanModuleViewModel.getAddScoreData()
        // Each diff is subtracted from the view model's cached score before it is added to score;
        // a zero diff is only logged.
        scoreObservable.observe(owner) {scoreDiff ->
            scanModuleViewModel.setScore(scanModuleViewModel.getScore() - scoreDiff)
            val cache = scanModuleViewModel.getScore()
            PhoneManagerLog.debug(TAG, "[scanModuleViewModel.score] diff ${scoreDiff}, cache=$cache")
            if (scoreDiff != 0) {
                applyScoreDiff(scoreDiff)
            }
        }
        // score is already 100 here, so a positive diff is clamped back to 100. Whether the ring
        // refreshes follows the state and pendingRefresh checks in applyScoreDiff.
        applyScoreDiff(score)
        scanCircleView?.setScore(score, false)
        scoreText?.text = String.format("%d", score)
        waveView?.setWaveLooping(true)
    }

    /**
     * Fades from the current alpha to 0 over 200 ms.
     */
    private fun animateSnapshot(snapshotIv: View) {
        ObjectAnimator.ofFloat(snapshotIv, "alpha", snapshotIv.alpha, 0f).apply {
            duration = 200
            interpolator = AnimUtils.alphaInterpolator
            start()
        }
    }

    /**
     * Transforms go back to identity at once while the layout is hidden. Then it fades in over 300
     * ms together with the title, which starts from alpha 0.
     */
    private fun resetOptedState() {
        titleText?.alpha = 0f
        optedLayout.apply {
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            translationY = 0f
            alpha = 0f
        }
        ObjectAnimator.ofFloat(optedLayout, "alpha", optedLayout.alpha, 1f).apply {
            duration = 300
            interpolator = AnimUtils.alphaInterpolator
            start()
        }
        fadeInTitle()
    }

    /**
     * back2IdleFromOpting undoes both of these.
     */
    override fun enterOptimizing() {
        super.enterOptimizing()
        PhoneManagerLog.debug(TAG, "[enterOptimizing]")
        waveView?.setWaveLooping(true)
        scanCircleView?.setSelfRotating(true)
    }

    override fun enterOptedResult() {
        super.enterOptedResult()
        PhoneManagerLog.debug(TAG, "[enterOptedResult]")

        enterOptedResultAnimation()
    }

    /**
     * Animates from the current transform, so a restart during a paused run continues from where
     * the view stands. The set is stored in optedAnimator so onConfigurationChanged can tell that
     * it is running.
     */
    private fun enterOptedResultAnimation() {
        getTransitionFlag().set(true)
        val targetView = optedLayout
        val fs = computeTransform() ?: return

        val scaleX = fs[0]
        val scaleY = fs[1]
        val tranX = fs[2]
        val tranY = fs[3]
        val translateXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", targetView.translationX, -tranX)
        val translateYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", targetView.translationY, -tranY)
        val scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", targetView.scaleX, scaleX)
        val scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", targetView.scaleY, scaleY)
        val set = AnimatorSet()
        optedAnimator = set
        set.apply {
            duration = 700
            interpolator = AnimUtils.translateInterpolator
            playTogether(translateXAnimator, translateYAnimator,
                scaleXAnimator, scaleYAnimator)
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Clears the flag raised at the start. Animator also calls onAnimationEnd after a
                // cancel, so a cancelled run clears it too.
                override fun onAnimationEnd(animation: Animator) {
                    getTransitionFlag().set(false)
                    optedAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            start()
        }
    }

    /**
     * Fades from the current alpha to 1 over 300 ms.
     */
    private fun fadeInTitle() {
        titleText?.apply {
            val titleAlphaAnimator =  ObjectAnimator.ofFloat(this, "alpha", alpha, 1f)
            titleAlphaAnimator.duration = 300
            titleAlphaAnimator.interpolator = AnimUtils.alphaInterpolator
            titleAlphaAnimator.start()
        }
    }

    /**
     * Raises the transition flag and reads score once, before the posted state change; the delay
     * choice compares it with the ring's current score.
     */
    override fun optimizeFinished() {
        super.optimizeFinished()
        PhoneManagerLog.debug(TAG, "optimizeFinished")
        getTransitionFlag().set(true)
        val scoreForScoreDiff = score

        // State 7 follows 300 ms later if the circle already shows the score, otherwise 2000 ms
        // later; scanFinished() below runs at once.
        if (scoreForScoreDiff == scanCircleView?.curScore) {
            optedLayout.postDelayed({
                PhoneManagerLog.debug(TAG, "optimizeFinished setState OPTED_RESULT")
                scanModuleViewModel.setState(7)
            }, 300)
        } else {
            optedLayout.postDelayed({
                PhoneManagerLog.debug(TAG, "optimizeFinished setState OPTED_RESULT")
                scanModuleViewModel.setState(7)
            }, 2000)
        }
        scanFinished()
    }

    /**
     * Reverses enterOptimizing by stopping the wave loop and the ring's self-rotation.
     */
    override fun back2IdleFromOpting() {
        super.back2IdleFromOpting()
        PhoneManagerLog.debug(TAG, "[back2IdleFromOpting]")
        waveView?.setWaveLooping(false)
        scanCircleView?.setSelfRotating(false)
    }
}
