/*
 * Runs the collapse animations for a finished-clear card: the icon and text shrink and slide, the
 * card and content heights shrink, the content moves up, and one view slides up and then hides.
 * Each public animate or set method first cancels the animator it stored last time, then stores
 * and starts a new one, so repeated calls restart instead of stacking. cancelAll stops all stored
 * animators. Sizes come from dimension resources read once in the constructor. animateCardExpand
 * chains into animateBgLayoutShrink, which reports to the AnimationEndCallback given through
 * setEndCallback. When isTimeOut is true, most methods use a zero duration, so views jump straight
 * to their end values.
 */
package com.oplus.phonemanager.clear.widget.clear

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.R as CommonR

class ClearOkAnimator(context: Context) {

    /**
     * Each animator field keeps the last animation started for one role, so a later call or
     * cancelAll can cancel it; each is null until its method first runs.
     */
    private var iconAnimatorSet: AnimatorSet? = null
    private var textAnimatorSet: AnimatorSet? = null
    /**
     * Holds the content's top-position animation from animateContentMoveUp, not an icon animation.
     */
    private var iconMoveAnimator: ValueAnimator? = null
    private var marginAnimator: ValueAnimator? = null
    private var resetAnimatorSet: AnimatorSet? = null
    private var bgAnimator: ValueAnimator? = null
    private var bgHeightAnimator: ValueAnimator? = null
    private var bgLayoutAnimator: ValueAnimator? = null
    private var cardHeightAnimator: ValueAnimator? = null
    private var contentHeightAnimator: ValueAnimator? = null
    private var endCallback: AnimationEndCallback? = null

    /**
     * Negated so that translationY ends above the start; for example, a 20 px dimension gives
     * -20f.
     */
    private val iconMoveUpY = -context.resources.getDimensionPixelSize(R.dimen.clear_ok_icon_move_up_y).toFloat()
    private val textMoveUpY = -context.resources.getDimensionPixelSize(R.dimen.clear_ok_text_move_up_y).toFloat()
    private val contentSmallHeight = context.resources.getDimensionPixelSize(R.dimen.clear_ok_content_small_height)
    private val cardSmallHeight = context.resources.getDimensionPixelSize(R.dimen.clear_ok_card_small_height)
    private val cardTotalHeight = context.resources.getDimensionPixelSize(R.dimen.clear_ok_card_total_height)
    private val cardExpandHeight = context.resources.getDimensionPixelSize(R.dimen.clear_ok_card_expand_height)
    private val cardExpandLittleHeight = context.resources.getDimensionPixelSize(R.dimen.clear_ok_card_expand_little_height)
    private val mergeCardBigHeight = context.resources.getDimensionPixelSize(R.dimen.clear_merge_card_big_height)
    private val contentMoveHeight = context.resources.getDimensionPixelSize(R.dimen.clear_phone_storage_content_move_height)
    private val storageBgMoveUpY = -context.resources.getDimensionPixelSize(R.dimen.clear_phone_storage_bg_move_up_y).toFloat()
    private val commonMargin7 = context.resources.getDimensionPixelSize(CommonR.dimen.common_M7)

    /**
     * Scales the icon to 66% and moves it by offset horizontally and by iconMoveUpY vertically, as
     * one eased 450 ms set. The start values are fixed at 1f and 0f, so a restart first snaps the
     * icon back to its unscaled, untranslated state.
     */
    fun animateIconMoveLeft(icon: View, offset: Float, isTimeOut: Boolean) {
        iconAnimatorSet?.cancel()
        iconAnimatorSet = AnimatorSet().apply {
            duration = if (isTimeOut) 0L else 450L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(icon, "scaleX", 1f, 0.66f),
                ObjectAnimator.ofFloat(icon, "scaleY", 1f, 0.66f),
                ObjectAnimator.ofFloat(icon, "translationX", 0f, offset),
                ObjectAnimator.ofFloat(icon, "translationY", 0f, iconMoveUpY)
            )
            start()
        }
    }

    /**
     * Animates the container height from cardExpandHeight to cardExpandLittleHeight over 100 ms
     * with the default interpolator. When it ends, it starts animateBgLayoutShrink on the same
     * views.
     */
    fun animateCardExpand(container: View, bgLayout: View, isTimeOut: Boolean) {
        bgHeightAnimator?.cancel()
        bgHeightAnimator = ValueAnimator.ofInt(cardExpandHeight, cardExpandLittleHeight).apply {
            // applyCardExpandHeight only reassigns layoutParams, which requests a new layout;
            // unlike the other height setters, it does not also invalidate.
            addUpdateListener { applyCardExpandHeight(container, it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    animateBgLayoutShrink(container, bgLayout)
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            duration = if (isTimeOut) 0L else 100L
            start()
        }
    }

    /**
     * Writes bgLayout's height on each frame, going from cardTotalHeight down to cardSmallHeight.
     */
    fun animateCardShrink(bgLayout: View, isTimeOut: Boolean) {
        cardHeightAnimator?.cancel()
        cardHeightAnimator = ValueAnimator.ofInt(cardTotalHeight, cardSmallHeight).apply {
            addUpdateListener { applyCardShrinkHeight(bgLayout, it) }
            duration = if (isTimeOut) 0L else 450L
            start()
        }
    }

    fun animateContentHeight(content: View, isTimeOut: Boolean) {
        contentHeightAnimator?.cancel()
        // Starts from the content's current measuredHeight, so the view should already be
        // measured; an unmeasured view reports 0, and the height would then grow from 0 to
        // contentSmallHeight.
        contentHeightAnimator = ValueAnimator.ofInt(content.measuredHeight, contentSmallHeight).apply {
            addUpdateListener { applyContentHeight(content, it) }
            duration = if (isTimeOut) 0L else 450L
            start()
        }
    }

    fun getEndCallback(): AnimationEndCallback? = endCallback

    fun animateBgLayoutShrink(container: View, bgLayout: View) {
        bgLayoutAnimator?.cancel()
        // Both container and bgLayout get the same animated height on each frame, from
        // mergeCardBigHeight down to cardSmallHeight.
        bgLayoutAnimator = ValueAnimator.ofInt(mergeCardBigHeight, cardSmallHeight).apply {
            addUpdateListener { applyBgLayoutHeight(container, bgLayout, it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                // The flag belongs to this listener instance, so every new animator from this
                // method starts out uncancelled.
                private var cancelled = false
                override fun onAnimationEnd(animator: Animator) {
                    // This is skipped when the animator is cancelled, including from cancelAll().
                    // Its fixed 367 ms duration ignores isTimeOut, so the callback arrives late
                    // even on the timed-out path.
                    if (!cancelled) getEndCallback()?.onAnimationEnd()
                }
                // Android delivers onAnimationCancel before onAnimationEnd, so setting the flag
                // here is what suppresses the end callback.
                override fun onAnimationCancel(animator: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animator: Animator) {}
            })
            duration = 367L
            start()
        }
    }

    /**
     * Uses the same 450 ms eased timing as animateIconMoveLeft, so text and icon move in step when
     * both are started together.
     */
    fun animateTextMove(view: TextView, moveRight: Float, width: Int, isTimeOut: Boolean) {
        textAnimatorSet?.cancel()
        textAnimatorSet = AnimatorSet().apply {
            duration = if (isTimeOut) 0L else 450L
            interpolator = EaseInOutInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // The width is fixed to the given value only when moveRight is zero or
                    // positive; for a negative move the layout width is left unchanged. Because
                    // this runs at start, it still applies when the duration is zero.
                    if (moveRight >= 0f) {
                        val params = view.layoutParams
                        params.width = width
                        view.layoutParams = params
                    }
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0f, moveRight),
                ObjectAnimator.ofFloat(view, "translationY", 0f, textMoveUpY)
            )
            start()
        }
    }

    /**
     * The callback is read through getEndCallback only when the background shrink ends, so
     * replacing it while that animation runs changes who gets notified.
     */
    fun setEndCallback(callback: AnimationEndCallback?) {
        endCallback = callback
    }

    /**
     * Cancelling bgHeightAnimator here can still start the chained shrink through its end
     * listener.
     */
    fun cancelAll() {
        iconAnimatorSet?.cancel()
        textAnimatorSet?.cancel()
        iconMoveAnimator?.cancel()
        marginAnimator?.cancel()
        resetAnimatorSet?.cancel()
        bgAnimator?.cancel()
        bgHeightAnimator?.cancel()
        bgLayoutAnimator?.cancel()
        cardHeightAnimator?.cancel()
        contentHeightAnimator?.cancel()
    }

    /**
     * This single-value ObjectAnimator starts from the view's current translationX and jumps to
     * offset. Because it shares textAnimatorSet, it also cancels any running animateTextMove.
     */
    fun setTextOffset(view: View, offset: Float) {
        textAnimatorSet?.cancel()
        textAnimatorSet = AnimatorSet().apply {
            duration = 0L
            playTogether(ObjectAnimator.ofFloat(view, "translationX", offset))
            start()
        }
    }

    /**
     * Shares iconAnimatorSet with animateIconMoveLeft, so it cancels that animation and sets only
     * translationX, leaving scale and translationY where they stopped.
     */
    fun setIconOffset(icon: View, offset: Float) {
        iconAnimatorSet?.cancel()
        iconAnimatorSet = AnimatorSet().apply {
            duration = 0L
            playTogether(ObjectAnimator.ofFloat(icon, "translationX", offset))
            start()
        }
    }

    /**
     * Slides the view up by storageBgMoveUpY over 100 ms, with translationX held at 0, and then
     * hides it. AnimatorSet calls onAnimationEnd after a cancel as well, so a cancelled reset
     * still sets the view to GONE.
     */
    fun animateViewReset(view: View, isTimeOut: Boolean) {
        resetAnimatorSet?.cancel()
        resetAnimatorSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    view.visibility = View.GONE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            duration = if (isTimeOut) 0L else 100L
            playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", 0f, storageBgMoveUpY)
            )
            start()
        }
    }

    /**
     * Starts two animators at once: the content's top moves up by contentMoveHeight over 320 ms,
     * and its top margin drops from commonMargin7 to 0 over 67 ms.
     */
    fun animateContentMoveUp(content: View, isTimeOut: Boolean) {
        iconMoveAnimator?.cancel()
        // The top is read once, before the animation starts
        val top = content.top
        // For example, a top of 300 with a contentMoveHeight of 40 animates from 300 to 260.
        iconMoveAnimator = ValueAnimator.ofInt(top, top - contentMoveHeight).apply {
            addUpdateListener { applyTranslationY(content, it) }
            duration = if (isTimeOut) 0L else 320L
            start()
        }

        marginAnimator?.cancel()
        marginAnimator = ValueAnimator.ofInt(commonMargin7, 0).apply {
            addUpdateListener { applyTopMargin(content, it) }
            duration = if (isTimeOut) 0L else 67L
            start()
        }
    }

    /**
     * Puts the animated Int into height and reassigns layoutParams so the view is laid out again;
     * invalidate forces a redraw.
     */
    private fun applyCardShrinkHeight(target: View, animation: ValueAnimator) {
        target.layoutParams.apply { height = animation.animatedValue as Int }.run {
            target.layoutParams = this
            target.invalidate()
        }
    }

    private fun applyContentHeight(target: View, animation: ValueAnimator) {
        target.layoutParams.apply { height = animation.animatedValue as Int }.run {
            target.layoutParams = this
            target.invalidate()
        }
    }

    private fun applyCardExpandHeight(target: View, animation: ValueAnimator) {
        target.layoutParams.apply { height = animation.animatedValue as Int }.run {
            target.layoutParams = this
        }
    }

    private fun applyBgLayoutHeight(container: View, bgLayout: View, animation: ValueAnimator) {
        container.layoutParams.apply { height = animation.animatedValue as Int }.run {
            container.layoutParams = this
            container.invalidate()
        }
        bgLayout.layoutParams.apply { height = animation.animatedValue as Int }.run {
            bgLayout.layoutParams = this
            container.invalidate()
        }
    }

    /**
     * Requires the view's layout params to be MarginLayoutParams; any other type throws
     * ClassCastException on the first frame.
     */
    private fun applyTopMargin(target: View, animation: ValueAnimator) {
        (target.layoutParams as ViewGroup.MarginLayoutParams).apply { topMargin = animation.animatedValue as Int }.run {
            target.layoutParams = this
        }
    }

    /**
     * Repositions the view by calling layout with its current height, which moves its top edge and
     * leaves the translationY property unchanged. The parent's next layout pass places the view by
     * its layout params again.
     */
    private fun applyTranslationY(target: View, animation: ValueAnimator) {
        val newTop = animation.animatedValue as Int
        target.layout(target.left, newTop, target.right, newTop + target.height)
    }

    /**
     * Called only when animateBgLayoutShrink ends without having been cancelled.
     */
    interface AnimationEndCallback {
        fun onAnimationEnd()
    }
}
