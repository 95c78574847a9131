/*
 * Drives the tap-to-optimize animation in the centre of the screen. One tap pulses the centre,
 * lifts away the rocket and one-key text, and slides in the optimizing text. It then waits for the
 * ring view to report that its run has finished. At that point memoryCleared picks either the
 * check-mark or the thumb Lottie with its matching text, and fixed postDelayed timers restore the
 * idle rocket and text after 1500 ms and re-enable taps after 2000 ms. Every step is an
 * independent AnimatorSet with a hard-coded delay rather than a chained listener, so retiming one
 * step means checking the others against it.
 */
package com.oplus.phonemanager.idleoptimize.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.airbnb.lottie.LottieAnimationView
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.idleoptimize.R

/**
 * 中心的动画帧布局
 */
class RingAnimationLayout : FrameLayout, View.OnClickListener {

    companion object {
        private const val TAG = "RingAnimationLayout"
    }

    /**
     * Each view field is assigned in the constructor before any other method can run, so the
     * methods below use them without checks.
     */
    private lateinit var clickLayout: ViewGroup
    private lateinit var circleView: RingAnimationView
    private lateinit var oneKeyOptimizeText: AppCompatTextView
    private lateinit var bgImage: AppCompatImageView
    private lateinit var rocketImage: AppCompatImageView
    private lateinit var optimizingText: AppCompatTextView
    private lateinit var optimizeDoneText: AppCompatTextView
    private lateinit var centerThumbLottie: LottieAnimationView
    private lateinit var correctLottie: LottieAnimationView
    private lateinit var goodStateText: AppCompatTextView

    /**
     * 是否点击过动画
     */
    private var clicked = false

    /**
     * 是否有优化。默认没有
     */
    private var memoryCleared = false

    /**
     * 动画完成启动优化工作
     */
    private var onOptimizingStartListener: (Long) -> Unit = {}

    /**
     * 点击事件监听
     */
    private var onMyClickListener: () -> Unit = {}

    constructor(context: Context) : this(context, null)
    /**
     * Inflates the layout into this FrameLayout itself, then looks up every child by id. The !!
     * makes construction throw if the layout lacks any of these ids.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.ring_animation_layout, this)
        clickLayout = findViewById(R.id.animation_center_click_layout)!!
        circleView = findViewById(R.id.animation_circle_iv)!!

        centerThumbLottie = findViewById(R.id.animation_center_thumb_lottie)!!
        goodStateText = findViewById(R.id.animation_good_state_tv)!!
        correctLottie = findViewById(R.id.animation_center_correct_lottie)!!
        optimizeDoneText = findViewById(R.id.animation_optimize_done_tv)!!

        oneKeyOptimizeText = findViewById(R.id.animation_one_key_optimize_tv)!!
        rocketImage = findViewById(R.id.animation_center_rocket_iv)!!
        bgImage = findViewById(R.id.animation_center_bg_iv)!!
        optimizingText = findViewById(R.id.animation_optimizing_tv)!!

        // Only clickLayout takes taps. Blocking descendant focus keeps the inner images and texts
        // from taking focus, so the group acts as one target.
        clickLayout.isClickable = true
        //阻止子控件获取焦点
        clickLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        clickLayout.setOnClickListener(this)
    }

    /**
     * 设置优化之后的状态
     * @param cleared true 有优化内存 false 已是最佳状态
     */
    fun setMemoryWhetherCleared(cleared: Boolean) {
        // Only stored here. It is read when the ring's finish callback runs startFinishAnimation,
        // and again 1500 ms later in onFinishAnimationDelayed. It should be set before the ring
        // finishes, and it should not change between those two reads, or one branch's views are
        // hidden while the other's are faded.
        memoryCleared = cleared
    }

    /**
     * 设置开始优化监听
     *
     * @param callback
     */
    fun setOnOptimizingStartListener(callback: (Long) -> Unit) {
        // The callback receives the delay computed in playBgAnimation, once the centre pulse has
        // ended.
        onOptimizingStartListener = callback
    }

    /**
     * 设置点击事件监听
     *
     * @param callback
     */
    fun setOnMyClickListener(callback: () -> Unit) {
        onMyClickListener = callback
    }

    /**
     * 整个区域点击，执行点击动画
     */
    override fun onClick(v: View?) {
        PhoneManagerLog.debug(TAG, "on click, clicked $clicked")
        // clicked stays true until the 2000 ms timer in scheduleFinishAnimation clears it, so taps
        // during a running sequence are ignored and the click listener fires once per run. That
        // timer is posted only from the ring's finish callback, so taps stay blocked until the
        // ring reports that it has finished.
        if (!clicked) {
            clicked = true
            onMyClickListener()
            startClickAnimation()
        }
    }

    /**
     * 点击后执行的动画
     */
    private fun startClickAnimation() {
        PhoneManagerLog.debug(TAG, "startClickAnimation")
        // All five start in the same frame, and ordering comes from each one's own startDelay. The
        // pulse runs from 0 to 540 ms, the rocket from 540 to 1040 ms and both texts from 707 to
        // 1207 ms, while the ring's timing belongs to RingAnimationView.
        playBgAnimation()
        playOneKeyOptimizeTextAnimation()
        playOptimizingTextAnimation()
        playRocketAnimation()
        playOutCircleAnimation()
    }

    /**
     * 圆圈向外动画
     */
    private fun playOutCircleAnimation() {
        PhoneManagerLog.debug(TAG, "playOutCircleAnimation")
        // The finish listener is set just before each run, so the result sequence is triggered by
        // the ring's callback and not by a timer in this class.
        circleView.setOnAnimationFinishListener {
            startFinishAnimation()
        }
        circleView.applyStatus(2)
    }

    /**
     * 执行点击结束后的动画
     */
    private fun startFinishAnimation() {
        PhoneManagerLog.debug(TAG, "startFinishAnimation has reduced memory $memoryCleared")
        // Both branches start their text swap at once and delay the Lottie by 167 ms. Only which
        // Lottie and which text are shown differs.
        if (memoryCleared) { // 有内存优化
            postDelayed({
                showCorrectLottie()    // 勾
            }, 167)
            animateOptimizeDoneText()  // 有优化，已优化
            animateOptimizingTextOut()  // 正在优化文案动画
        } else { // 没有内存优化
            postDelayed({
                showCenterThumbLottie() // 大拇指
            }, 167)
            animateGoodStateText() // 已是最佳状态文案动画
            animateOptimizingTextOut()  // 正在优化文案动画
        }
        // Posted in the same call, so the 1500 ms and 2000 ms timers count from the ring's finish,
        // not from the tap.
        scheduleFinishAnimation()
    }

    /**
     * 背景动画
     */
    private fun playBgAnimation() {
        PhoneManagerLog.debug(TAG, "playBgAnimation")

        // 按压动画结束后通知开始优化
        playPulseAnimation(clickLayout) {
            // Example: if getBackTopDuration() returns 500, the listener gets 1500. The value is
            // only passed on; nothing here waits for it.
            val startScanPageDelay = circleView.getBackTopDuration() + 1000
            // Runs when the grow-back half of the pulse ends, about 540 ms after the tap.
            onOptimizingStartListener(startScanPageDelay)
        }
        // 背景同样执行按压动画
        playPulseAnimation(bgImage) {}
    }
/**
 * Plays "one key optimize" text animation on click event.
 */

private fun playOneKeyOptimizeTextAnimation() {

    // Starts at 707 ms, after the pulse ends at 540 ms and while the rocket is leaving. The scale
    // to 1.34, the 81 px rise and the fade are three sets with the same delay and duration, so
    // they move as one. translationX goes from 0 to 0, so only the vertical position changes.
    PhoneManagerLog.debug(TAG, "playOneKeyOptimizeTextAnimation")

    // Set animation start delay
    val startDelay = 707L

    // Scale animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(oneKeyOptimizeText, "scaleX", 1f, 1.34f),
            ObjectAnimator.ofFloat(oneKeyOptimizeText, "scaleY", 1f, 1.34f)
        )
        this.startDelay = startDelay
        start()
    }

    // Translation animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(oneKeyOptimizeText, "translationX", 0f, 0f),
            ObjectAnimator.ofFloat(oneKeyOptimizeText, "translationY", 0f, -81f)
        )
        this.startDelay = startDelay
        start()
    }

    // Fade out animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(oneKeyOptimizeText, "alpha", 1f, 0f)
        )
        this.startDelay = startDelay
        start()
    }
}/**
 * Plays optimizing text animation when optimizing starts
 */
private fun playOptimizingTextAnimation() {

    // Mirrors the one-key text at the same 707 ms: optimizingText grows from 0.76, rises from 81
    // px below into place and fades in, so it appears to take the spot the other text leaves.
    PhoneManagerLog.debug(TAG, "playOptimizingTextAnimation")

    // Set animation start delay
    val animationStartDelay = 707L

    // Scale animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(optimizingText, "scaleX", 0.76f, 1f),
            ObjectAnimator.ofFloat(optimizingText, "scaleY", 0.76f, 1f)
        )
        startDelay = animationStartDelay
        start()
    }

    // Translation animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(optimizingText, "translationX", 0f, 0f),
            ObjectAnimator.ofFloat(optimizingText, "translationY", 81f, 0f)
        )
        startDelay = animationStartDelay
        start()
    }

    // Fade in animation
    AnimatorSet().apply {
        duration = 500L
        interpolator = EaseInOutInterpolator()
        playTogether(
            ObjectAnimator.ofFloat(optimizingText, "alpha", 0f, 1f)
        )
        startDelay = animationStartDelay
        start()
    }
}


    /**
     * 火箭动画
     */
    private fun playRocketAnimation() {
        PhoneManagerLog.debug(TAG, "playRocketAnimation")

        // 540 ms equals the pulse's 200 ms shrink plus its 340 ms grow, so the rocket starts
        // lifting as the centre springs back.
        val startDelay = 540L

        // 缩放
        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(rocketImage, "scaleX", 1f, 0.6f),
                ObjectAnimator.ofFloat(rocketImage, "scaleY", 1f, 0.6f)
            )
            this.startDelay = startDelay
            start()
        }

        // 平移
        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(rocketImage, "translationX", 0f, 0f),
                ObjectAnimator.ofFloat(rocketImage, "translationY", 0f, -94f)
            )
            this.startDelay = startDelay
            start()
        }

        // 渐隐
        AnimatorSet().apply {
            duration = 500L
            // The fade uses a different interpolator from the scale and the lift, so alpha follows
            // its own curve over the same 500 ms.
            interpolator = EaseOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(rocketImage, "alpha", 1f, 0f)
            )
            this.startDelay = startDelay
            start()
        }
    }

    /**
     * 按压缩小再恢复，恢复动画结束后执行回调
     *
     * @param callback 任务
     */
    private fun playPulseAnimation(
        targetView: View,
        callback: () -> Unit
    ) {
        // Shrinks to 0.9382 over 200 ms. The second set waits 200 ms, just as this one ends, then
        // grows back over 340 ms, so one pulse spans 540 ms in total.
        AnimatorSet().apply {
            duration = 200L
            interpolator = PathInterpolator(0.40f, 0.00f, 0.20f, 1.00f)
            playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0.93820f),
                ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0.93820f)
            )
            startDelay = 0
            start()
        }
        AnimatorSet().apply {
            duration = 340L
            interpolator = PathInterpolator(0.00f, 0.00f, 0.20f, 1.00f)
            playTogether(
                ObjectAnimator.ofFloat(targetView, "scaleX", 0.93820f, 1.0f),
                ObjectAnimator.ofFloat(targetView, "scaleY", 0.93820f, 1.0f)
            )
            // callback runs when the grow-back ends. With Android animators, onAnimationEnd also
            // follows a cancel, so the callback would still fire after a cancel.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    callback()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            startDelay = 200
            start()
        }
    }

    /**
     * 优化后中间显示大拇指
     */
    private fun showCenterThumbLottie() {
        // Made visible and opaque before playing, because an earlier run's
        // onFinishAnimationDelayed leaves it invisible at alpha 0.
        centerThumbLottie.isVisible = true
        centerThumbLottie.alpha = 1f
        centerThumbLottie.playAnimation()
    }

    /**
     * 优化后中间显示 √
     */
    private fun showCorrectLottie() {
        // Same reset as the thumb, for the view shown when memory was cleared.
        correctLottie.isVisible = true
        correctLottie.alpha = 1f
        correctLottie.playAnimation()
    }

    /**
     * 优化后动画完成后任务
     */
    private fun onFinishAnimationDelayed() {
        // Runs 1500 ms after startFinishAnimation. The branch not shown is hidden at once, the
        // shown result fades out over 180 ms, and the idle rocket and one-key text fade back in.
        // memoryCleared must still hold the value startFinishAnimation used, or the wrong pair is
        // faded.
        circleView.applyStatus(3)
        if (memoryCleared) {
            centerThumbLottie.isInvisible = true
            goodStateText.isInvisible = true

            fadeOutView(correctLottie)
            fadeOutView(optimizeDoneText)

            fadeInView(oneKeyOptimizeText)
            fadeInView(rocketImage)
        } else {
            correctLottie.isInvisible = true
            optimizeDoneText.isInvisible = true

            fadeOutView(centerThumbLottie)
            fadeOutView(goodStateText)

            fadeInView(oneKeyOptimizeText)
            fadeInView(rocketImage)
        }
    }

    /**
     * 已优化文案动画
     */
    private fun animateOptimizeDoneText() {
        PhoneManagerLog.debug(TAG, "startFinishAnimationTextOptimizeDone")
        // Enters from where the one-key text left, 81 px up at 1.34 scale, and settles at rest
        // over 500 ms with no delay.
        optimizeDoneText.isVisible = true
        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizeDoneText, "scaleX", 1.34f, 1f),
                ObjectAnimator.ofFloat(optimizeDoneText, "scaleY", 1.34f, 1f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizeDoneText, "translationX", 0f, 0f),
                ObjectAnimator.ofFloat(optimizeDoneText, "translationY", -81f, 0f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizeDoneText, "alpha", 0f, 1f)
            )
            startDelay = 0
            start()
        }
    }

    /**
     * 已是最佳状态文案动画
     */
    private fun animateGoodStateText() {
        // Same entry path as animateOptimizeDoneText, for the text shown when nothing was cleared.
        PhoneManagerLog.debug(TAG, "startFinishAnimationTextOptimizeDone")
        goodStateText.isVisible = true
        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(goodStateText, "scaleX", 1.34f, 1f),
                ObjectAnimator.ofFloat(goodStateText, "scaleY", 1.34f, 1f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(goodStateText, "translationX", 0f, 0f),
                ObjectAnimator.ofFloat(goodStateText, "translationY", -81f, 0f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(goodStateText, "alpha", 0f, 1f)
            )
            startDelay = 0
            start()
        }
    }

    /**
     * 正在优化文案移出
     */
    private fun animateOptimizingTextOut() {
        // Reverse of playOptimizingTextAnimation: back to 0.76 scale, 81 px down and transparent.
        // The view stays visible at alpha 0, ready for the next click's fade-in.
        PhoneManagerLog.debug(TAG, "startFinishAnimationTextOptimizing")

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizingText, "scaleX", 1f, 0.76f),
                ObjectAnimator.ofFloat(optimizingText, "scaleY", 1f, 0.76f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizingText, "translationX", 0f, 0f),
                ObjectAnimator.ofFloat(optimizingText, "translationY", 0f, 81f)
            )
            startDelay = 0
            start()
        }

        AnimatorSet().apply {
            duration = 500L
            interpolator = EaseInOutInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(optimizingText, "alpha", 1f, 0f)
            )
            startDelay = 0
            start()
        }
    }

    /**
     * 安排优化后的动画和一些状态重置
     */
    private fun scheduleFinishAnimation() {
        // 1500 ms gives the 500 ms text swap and the Lottie, which starts at 167 ms, time to be
        // seen before the reset.
        postDelayed({
            onFinishAnimationDelayed()
        }, 1500L)
        // Cleared 500 ms after the reset begins. By then the 100 ms delay plus the 180 ms fade-in
        // ended at 1780 ms, so a new tap cannot overlap the reset.
        postDelayed({
            clicked = false
        }, 2000L)
    }

    /**
     * 渐隐
     */
    private fun fadeOutView(targetView: View) {
        // Transforms are reset before fading, so later entries start from rest. Only alpha
        // animates, and the view ends invisible rather than gone, so it keeps its layout space.
        targetView.translationX = 0f
        targetView.translationY = 0f
        targetView.scaleX = 1f
        targetView.scaleY = 1f
        AnimatorSet().apply {
            duration = 180L
            interpolator = EmphasizedInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    targetView.isInvisible = true
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            startDelay = 0
            start()
        }
    }

    /**
     * 渐显
     */
    private fun fadeInView(targetView: View) {
        // Clears the rocket's 0.6 scale and -94 px lift and the one-key text's 1.34 scale and -81
        // px lift left by the click animations, so both reappear in their rest place.
        targetView.translationX = 0f
        targetView.translationY = 0f
        targetView.scaleX = 1f
        targetView.scaleY = 1f
        AnimatorSet().apply {
            duration = 180L
            interpolator = EmphasizedInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)
            )
            // The 100 ms delay lets the 180 ms fade-outs started in the same call get most of the
            // way through first.
            startDelay = 100
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Visibility is switched here so that a view left invisible by earlier steps
                    // shows while its alpha rises.
                    targetView.isVisible = true
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            start()
        }
    }
}
