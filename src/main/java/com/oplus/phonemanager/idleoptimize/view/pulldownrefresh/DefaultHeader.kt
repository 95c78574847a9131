/*
 * Pull-to-refresh header that follows the drag offset reported by BounceLayout, rotating an
 * animation view and moving through four states: pulling, at threshold, refreshing and complete.
 * onDragOffsetChanged moves between pulling and threshold, with a haptic on each crossing.
 * tryStartRefresh switches to refreshing on release, and releaseToRefresh starts the refreshing
 * animation and text after a short delay. refreshCompleted fades the text back, and an offset of
 * zero or less resets to pulling. Rotation starts at the loading height, and the refresh threshold
 * is twice that height.
 */
package com.oplus.phonemanager.idleoptimize.view.pulldownrefresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.avast.android.sdk.antivirus.partner.obfuscated.DarkModeUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.phonemanager.common.utils.AnimUtils
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.common.R as CommonR

class DefaultHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoadingView(context, attrs, defStyleAttr) {
    /**
     * Last offset from onDragOffsetChanged, compared with the height and the threshold by
     * tryStartRefresh and isAtRefreshThreshold.
     */
    private var dragOffset = 0f
    private var mLoadingViewHeight = 0
    /**
     * Offset at which rotation starts; init sets it to the loading height.
     */
    var mDistanceBeginAnimation = 0
    /**
     * One of the STATE_ constants; STATE_REFRESHING is left only through refreshCompleted, and
     * STATE_REFRESH_COMPLETE only when an offset of zero or less arrives.
     */
    private var refreshState = 0
    /**
     * Read once at construction and used to pick the haptic constant.
     */
    private val isNightMode: Boolean
    private var loadingView: EffectiveAnimationView? = null
    private var loadingText: TextView? = null
    private fun createAlphaAnimator(
        view: TextView,
        show: Boolean,
        onEnd: (() -> Unit)? = null
    ): ValueAnimator {
        // Text fades between fully transparent and 0.26 alpha over 200 ms, never to full opacity.
        val startAlpha = if (show) 0f else ALPHA_26
        val endAlpha = if (show) ALPHA_26 else 0f
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha)
        alphaAnim.duration = ALPHA_DURATION
        alphaAnim.interpolator = AnimUtils.alphaInterpolator
        // The end callback also runs after a cancel, since onAnimationEnd follows cancellation.
        onEnd?.let { alphaAnim.addListener(AnimationEndListener(it)) }
        return alphaAnim
    }

    /**
     * Picks one of two haptic constants by night mode; it runs once per upward crossing of the
     * threshold while pulling.
     */
    private fun performRefreshHaptic() {
        if (isNightMode) {
            performHapticFeedback(302)
        } else {
            performHapticFeedback(301)
        }
    }

    override fun tryStartRefresh(): Boolean {
        // Needs the threshold or refreshing state and an offset of at least one loading height.
        // With height 60 and threshold 120, a release at 130 after crossing starts a refresh,
        // while a drop to 110 has already returned the state to pulling.
        return if ((refreshState == STATE_AT_REFRESH_THRESHOLD || refreshState == STATE_REFRESHING) && dragOffset >= loadingViewHeight) {
            refreshState = STATE_REFRESHING
            loadingView?.clearAnimation()
            true
        } else {
            false
        }
    }

    /**
     * Exact float equality: true only when the offset lands exactly on the threshold, as it does
     * at the end of BounceLayout's release scroll.
     */
    override val isAtRefreshThreshold: Boolean
        get() = refreshState == STATE_REFRESHING && dragOffset == getMDragDistanceThreshold().toFloat()

    override fun onDragOffsetChanged(dragY: Float) {
        dragOffset = dragY
        // translationY follows the offset unless BounceLayout turned translation off.
        if (mCanTranslation) {
            translationY = dragY
        }
        // While refreshing, only the translation follows the drag; state and rotation stay frozen.
        if (refreshState == STATE_REFRESHING) {
            return
        }
        // An offset of zero or less resets to pulling from any state other than refreshing,
        // including after completion.
        if (dragY <= 0.0f) {
            refreshState = STATE_PULLING
            if (loadingView != null) {
                loadingView!!.visibility = View.VISIBLE
                loadingView!!.rotation = ROTATION_START
                if (loadingView!!.q()) {
                    loadingView!!.v()
                }
                loadingView!!.setProgress(0f)
            }
        }
        if (refreshState == STATE_PULLING) {
            if (dragY > mDistanceBeginAnimation) {
                // Maps offsets between mDistanceBeginAnimation and the threshold linearly onto 270
                // to 360 degrees: with 60 and 120, an offset of 90 gives 0.5*90 + 270 = 315.
                val rotation: Float = ((dragY - mDistanceBeginAnimation) /
                        (getMDragDistanceThreshold() - mDistanceBeginAnimation)).coerceAtMost(1.0f)
                    .coerceAtLeast(0.0f) * (ROTATION_END - ROTATION_START) + ROTATION_START
                if (loadingView != null && !loadingView!!.q()) {
                    loadingView!!.rotation = rotation
                }
            }
            // Crossing falls into the threshold block below in the same call, so at an offset
            // exactly equal to the threshold the rotation becomes 0.
            if (dragY >= getMDragDistanceThreshold()) {
                refreshState = STATE_AT_REFRESH_THRESHOLD
                performRefreshHaptic()
                if (loadingView != null) {
                    loadingView!!.visibility = VISIBLE
                }
            }
        }
        if (refreshState == STATE_AT_REFRESH_THRESHOLD) {
            if (loadingView != null) {
                // Past the threshold, rotation restarts from 0 and grows at half the extra offset:
                // 40 px beyond gives 20 degrees.
                loadingView!!.rotation = (dragY - getMDragDistanceThreshold()) / 2
            }
            // Falling back below the threshold returns to PULLING, so the next crossing
            // fires the haptic again.
            if (dragY < getMDragDistanceThreshold()) {
                refreshState = STATE_PULLING
                if (loadingView != null) {
                    loadingView!!.visibility = VISIBLE
                }
            }
        }
    }

    override val isRefreshing: Boolean
        get() = refreshState == STATE_REFRESHING

    /**
     * The text fades out, switches to the pull prompt and fades back in; the state stays complete
     * until the offset returns to zero.
     */
    override fun refreshCompleted() {
        refreshState = STATE_REFRESH_COMPLETE
        if (loadingView != null) {
            loadingView!!.clearAnimation()
            loadingView!!.visibility = VISIBLE
        }
        if (loadingText != null) {
            val alphaAnim =
                createAlphaAnimator(loadingText!!, false) {
                    loadingText?.setText(R.string.pull_refresh)
                    loadingText?.let { createAlphaAnimator(it, true).start() }
                }
            alphaAnim.start()
        }
    }

    /**
     * Scheduled through the animation view with a 100 ms delay; nothing is scheduled when that
     * view was not found.
     */
    override fun releaseToRefresh() {
        if (loadingView != null) {
            loadingView!!.postDelayed(
                { startRefreshingAnimation(this@DefaultHeader) },
                DELAY_START_LOADING_ANIMATION
            )
        }
    }

    override val loadingViewHeight: Int
        get() = mLoadingViewHeight

    /**
     * Repeats the animation-view call made in startRefreshingAnimation when the header is attached
     * again during a refresh.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loadingView != null && refreshState == STATE_REFRESHING) {
            loadingView!!.y()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadingView != null && loadingView!!.q()) {
            loadingView!!.v()
        }
    }

    /**
     * Adds this header to parent at full width and wrapped height; a null parent leaves it
     * unattached.
     */
    override fun setParent(parent: ViewGroup?) {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        if (null != parent) {
            parent.addView(this, params)
        }
    }

    /**
     * Adapter that runs the given callback when an animator ends.
     */
    private class AnimationEndListener(private val onEnd: () -> Unit) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            onEnd.invoke()
        }
    }

    companion object {
        private const val DELAY_START_LOADING_ANIMATION: Long = 100
        private const val STATE_AT_REFRESH_THRESHOLD = 2
        private const val STATE_PULLING = 1
        private const val STATE_REFRESHING = 3
        private const val STATE_REFRESH_COMPLETE = 4
        private const val ALPHA_DURATION: Long = 200
        private const val ALPHA_26 = 0.26f
        private const val ROTATION_START = 270f
        private const val ROTATION_END = 360f
        /**
         * Makes the same animation-view call as onAttachedToWindow, then crossfades the text to
         * the refreshing string through the same fade-out, swap and fade-in chain as
         * refreshCompleted.
         */
        private fun startRefreshingAnimation(view: DefaultHeader) {
            view.loadingView?.y()
            view.loadingText?.let {
                val alphaAnim =
                    view.createAlphaAnimator(it, show = false) {
                        view.loadingText?.setText(R.string.landing_pull_refreshing)
                        view.loadingText?.let { view1 ->
                            view.createAlphaAnimator(view1, true).start()
                        }
                    }
                alphaAnim.start()
            }
        }
    }

    init {
        mLoadingViewHeight =
            context.resources.getDimensionPixelSize(CommonR.dimen.common_TF20)
        mDistanceBeginAnimation = loadingViewHeight
        // The threshold is twice the loading height, so rotation spans the second loading height
        // of drag.
        setMDragDistanceThreshold(loadingViewHeight * 2)
        refreshState = STATE_PULLING
        // Inflated without attaching, then added with its height fixed to the loading height.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_default, this, false)
        val layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, loadingViewHeight)
        addView(contentView, layoutParams)
        isNightMode = DarkModeUtils.isNightMode(context)
        DarkModeUtils.setForceDark(this, false)
        // Either lookup may return null, and every later use checks for that.
        loadingView = findViewById(R.id.pull_refresh_loading_view)
        loadingText = findViewById(R.id.pull_refresh_loading_text)
        // Night mode selects the asset folder and the animation file.
        if (DarkModeUtils.isNightMode(context)) {
            loadingView?.let {
                it.setImageAssetsFolder("images_night")
                it.setAnimation("loading_night.json")
            }
        } else {
            loadingView?.let {
                it.setImageAssetsFolder("images")
                it.setAnimation("loading.json")
            }
        }
        // Starts at the pulling rotation used by the 270 to 360 degree mapping.
        loadingView?.rotation = ROTATION_START
    }
}
