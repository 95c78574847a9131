/*
 * Draws concentric expanding wave rings by scaling one bitmap, green or red, about the view's
 * centre. While looping, main-thread handler messages start a new wave every START_DELAY ms. Each
 * wave is a CircleAnimator whose AnimatorSet writes its scale and paint alpha, and a Choreographer
 * frame callback invalidates on every frame so onDraw paints all held waves. setWaveLooping(false)
 * only raises willBeEnd, so the next message starts one shorter final wave and stops rescheduling.
 * That wave's end runs stopAll, which freezes the waves and calls onStopped on waveStateListeners,
 * and release cancels everything and recycles the bitmaps.
 */
package com.oplus.phonemanager.common.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.ArraySet
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.EaseInOutInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.R
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer

class ScanCircleWaveView(
    context: Context?,
    attrs: AttributeSet?
) : View(context, attrs), Choreographer.FrameCallback {
    interface WaveStateListener {
        fun onStopped()
    }

    /**
     * State of one wave: its animators, its own paint so alpha fades per wave, a rect reused on
     * every draw, and willBeEnd, which marks the final wave whose end triggers stopAll.
     */
    private data class CircleAnimator(
        val animatorSet: AnimatorSet,
        val paint: Paint,
        val scaledRectF: RectF,
        val colorRed: Boolean,
        var startTime: Long,
        var willBeEnd: Boolean
    ) {
        /**
         * Written by the scale animator's update listener and read by onDraw on each frame.
         */
        @Volatile
        var scale: Float = 1.0f

        @Volatile
        var baseScale: Float = 1.0f
    }

    private abstract class BaseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Set by stopAll and cleared by setWaveLooping(true); while it is set, doFrame stops
     * re-posting itself and onAttachedToWindow does not restart frames.
     */
    private var mStopped = false
    /**
     * Copy-on-write, so onDraw, stopAll and release can iterate while animator callbacks add or
     * remove waves.
     */
    private val mCircleAnimators = CopyOnWriteArrayList<CircleAnimator>()
    /**
     * Decoded on first access, normally from onAttachedToWindow, so the resource ids read from
     * attributes in init are the ones used.
     */
    private val waveBitmapGreen: Bitmap by lazy {
        val bitmap = BitmapFactory.decodeResource(
            resources, this.waveGreenResId
        )
        bitmap
    }
    private val waveBitmapRed: Bitmap by lazy {
        val bitmap = BitmapFactory.decodeResource(
            resources, this.waveRedResId
        )
        bitmap
    }
    private var waveGreenResId = R.drawable.main_circle_wave_green
    private var waveRedResId = R.drawable.main_circle_wave_red
    private var mColorRed: Boolean = false
    /**
     * Mirrors the last accepted setWaveLooping value; stopAll clears it so a later
     * setWaveLooping(true) is not rejected as a repeat.
     */
    private var mLooping = false
    private var mReleased = false
    private var startTime: Long = 0
    /**
     * Shared by setWaveLooping and handleMessage: once it is true, the next MESSAGE_GO_ON creates
     * the final wave and posts no further message.
     */
    private val willBeEnd: AtomicBoolean by lazy {
        val atomicBoolean = AtomicBoolean(false)
        atomicBoolean
    }
    private val waveStateListeners: ArraySet<WaveStateListener?> by lazy {
        val customDataArraySet = ArraySet<WaveStateListener?>()
        customDataArraySet
    }
    /**
     * Runs handleMessage on the main thread and returns true to mark each message consumed.
     */
    private val mHandler =
        Handler(Looper.getMainLooper()) { message: Message ->
            this.handleMessage(
                message
            )
            true
        }

    /**
     * Normal wave: scale 0.8 to 1.3 over 2000 ms, with alpha falling from 1.0 to 0.2 in the last
     * 600 ms (1400 delay + 600 = 2000), ending near 0.2 × 255 = 51. Final wave: scale 0.8 to 1.05
     * over 1700 ms with no fade, so it ends smaller and fully opaque.
     */
    private fun initCircleAnimator(isEndAnim: Boolean): CircleAnimator {
        val animatorSet = AnimatorSet()
        val paint = Paint()
        paint.isAntiAlias = true
        val scaledRect = RectF()
        // colorRed records mColorRed at creation, but onDraw chooses the bitmap from the current
        // mColorRed.
        val circleAnimator = CircleAnimator(
            animatorSet,
            paint,
            scaledRect,
            this.mColorRed,
            0,
            isEndAnim
        )
        val finalScale = if (isEndAnim) 1.05f else 1.3f

        val scaleAnim = ValueAnimator.ofFloat(0.8f, finalScale)
        scaleAnim.setDuration(2000L)
        if (isEndAnim) {
            scaleAnim.setDuration(1700L)
        }
        scaleAnim.setInterpolator(EmphasizedInterpolator())
        scaleAnim.setStartDelay(0L)
        scaleAnim.addUpdateListener { animation: ValueAnimator ->
            circleAnimator.scale =
                animation.getAnimatedValue() as Float
        }
        if (!isEndAnim) {
            val alphaAnim = ValueAnimator.ofFloat(1.0f, 0.2f)
            alphaAnim.setDuration(600L)
            alphaAnim.setInterpolator(EaseInOutInterpolator())
            alphaAnim.setStartDelay(1400L)
            alphaAnim.addUpdateListener { animation: ValueAnimator ->
                paint.setAlpha(
                    ((animation.getAnimatedValue() as Float) * 255).toInt()
                )
            }
            animatorSet.playTogether(scaleAnim, alphaAnim)
        } else {
            animatorSet.play(scaleAnim)
        }
        return circleAnimator
    }

    private fun getUptimeMillis(): Long {
        return SystemClock.uptimeMillis()
    }

    // Draws the bitmap scaled and centered in the view
    private fun drawWaveBitmap(
        bmp: Bitmap,
        canvas: Canvas?,
        scale: Float,
        rect: RectF,
        paint: Paint
    ) {
        if (bmp.isRecycled) {
            return
        }
        val scaledWidth: Float = bmp.width * scale
        val scaledHeight: Float = bmp.height * scale
        val left: Float = width / 2 - scaledWidth / 2
        val top: Float = height / 2 - scaledHeight / 2
        // Indexed-set operator, i.e. RectF.set(left, top, right, bottom). Example: 400 px view,
        // 200 px bitmap, scale 1.3 gives 260 px and left = 200 − 130 = 70, spanning 70 to 330;
        // width / 2 is integer division.
        rect[left, top, left + scaledWidth] = top + scaledHeight
        canvas?.drawBitmap(bmp, null, rect, paint)
    }

    private fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        when (msg.what) {
            // With two-second waves started every second, about two waves overlap at any time.
            MESSAGE_GO_ON -> {
                // Final path: one end-style wave starts and nothing is rescheduled, so the loop
                // produces no more waves.
                if (willBeEnd.get()) {
                    startNextWave()
                } else {
                    startNextWave()
                    mHandler.sendEmptyMessageDelayed(MESSAGE_GO_ON, START_DELAY)
                }
            }

            // Stops at once without waiting for a final wave.
            MESSAGE_STOP_LOOP -> {
                PhoneManagerLog.debug(
                    TAG,
                    "[handleMessage] MESSAGE_STOP_LOOP cur animator count "
                            + mCircleAnimators.size + ", end " + willBeEnd.get()
                )
                stopAll()
            }
        }
    }

    /**
     * Builds a still picture: start() followed at once by end() jumps each set to its final
     * values, leaving a 1.3 ring at alpha about 51 and an opaque 1.05 ring. endWave's listener
     * fires during end(), so stopAll runs and mStopped keeps frames from being posted on attach.
     */
    private fun makeOneHalfSizeWave() {
        PhoneManagerLog.debug(TAG, "[makeOneHalfSizeWave]")
        val endWave = initCircleAnimator(true)
        val startWave = initCircleAnimator(false)
        mCircleAnimators.clear()
        mCircleAnimators.add(endWave)
        mCircleAnimators.add(startWave)
        val listener = object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                stopAll()
            }
        }
        // Added before start() so that end() below triggers it.
        endWave.animatorSet.addListener(listener)

        startWave.animatorSet.start()
        startWave.animatorSet.end()
        endWave.animatorSet.start()
        endWave.animatorSet.end()
    }

    /**
     * Must stay below the property declarations, since Kotlin runs initializers and init blocks in
     * order and setWaveLooping uses mHandler, mCircleAnimators and willBeEnd.
     */
    init {
        val attrs = attrs
        var oneShotWave = true

        val ta = context?.obtainStyledAttributes(attrs, R.styleable.ScanCircleWaveView)
        if (ta != null) {
            waveGreenResId = ta.getResourceId(
                R.styleable.ScanCircleWaveView_mainCircleWaveGreen,
                this.waveGreenResId
            )
            waveRedResId = ta.getResourceId(
                R.styleable.ScanCircleWaveView_mainCircleWaveRed,
                this.waveRedResId
            )
            // True, the default, starts endless looping through setWaveLooping(true); false draws
            // the frozen pair from makeOneHalfSizeWave.
            oneShotWave = ta.getBoolean(
                R.styleable.ScanCircleWaveView_mainCircleWaveAutoLooping,
                true
            )
            ta.recycle()
        }


        if (oneShotWave) {
            setWaveLooping(true)
        } else {
            makeOneHalfSizeWave()
        }
    }

    /**
     * Reading each lazy property forces decoding now rather than during the first onDraw.
     */
    private fun loadWaveBitmaps() {
        this.waveBitmapGreen
        this.waveBitmapRed
    }

    private fun startNextWave() {
        // The end flag is read once here, so a wave keeps its kind even if willBeEnd changes
        // later.
        val circleAnimator = initCircleAnimator(willBeEnd.get())
        mCircleAnimators.add(circleAnimator)
        val listener = object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // With more than two waves held, the oldest wave's listeners are detached and it is dropped.
                if (mCircleAnimators.size > 2) {
                    val first = mCircleAnimators.firstOrNull()
                    if (first != null) {
                        first.animatorSet.removeAllListeners()
                        first.animatorSet.childAnimations?.forEach(Consumer<Animator> { obj: Animator ->
                            obj.removeAllListeners()
                        })
                        mCircleAnimators.remove(first)
                    }
                }
                // Only the final wave's end stops everything; normal waves stay in the list until
                // trimmed.
                if (circleAnimator.willBeEnd) {
                    stopAll()
                }
            }

            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
                // The super call reaches the one-argument onAnimationStart, which
                // BaseAnimatorListener leaves empty.
                startTime = this@ScanCircleWaveView.getUptimeMillis()
            }
        }
        circleAnimator.animatorSet.addListener(listener)
        circleAnimator.animatorSet.start()
    }

    /**
     * Pauses rather than cancels, so each wave keeps its current scale and alpha and onDraw keeps
     * showing that frozen frame. Resetting willBeEnd and mLooping lets setWaveLooping(true) start
     * a fresh loop afterwards.
     */
    fun stopAll() {
        PhoneManagerLog.debug(TAG, "[stopAll]")
        mStopped = true
        mLooping = false
        willBeEnd.set(false)
        Choreographer.getInstance().removeFrameCallback(this)
        mHandler.removeMessages(MESSAGE_GO_ON)
        mCircleAnimators.forEach(Consumer<CircleAnimator> { animator: CircleAnimator ->
            animator.animatorSet.pause()
        })
        waveStateListeners.forEach(Consumer { obj: WaveStateListener? -> obj?.onStopped() })
    }

    // Keeps requesting frames and redrawing until stopped
    override fun doFrame(frameTimeNanos: Long) {
        // The last invalidate paints the paused state once after the loop ends.
        if (mStopped) {
            Choreographer.getInstance().removeFrameCallback(this)
            invalidate()
            return
        }
        Choreographer.getInstance().postFrameCallback(this)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.loadWaveBitmaps()
        // Restarts the frame loop on reattach only while waves are still meant to animate.
        if (!mStopped && !mReleased) {
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Choreographer.getInstance().removeFrameCallback(this)
        // Animators and handler messages are not stopped here, so a looping view keeps adding
        // waves to the emptied list.
        mCircleAnimators.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // setWillNotDraw(true) makes later invalidations skip onDraw; setWaveLooping calls
        // setWillNotDraw(false) to undo it.
        if (mReleased) {
            Choreographer.getInstance().removeFrameCallback(this)
            setWillNotDraw(true)
            return
        }
        mCircleAnimators.forEach(Consumer<CircleAnimator> { item: CircleAnimator ->
            val waveBitmap: Bitmap = if (mColorRed) {
                this.waveBitmapRed
            } else {
                this.waveBitmapGreen
            }
            if (waveBitmap.isRecycled) {
                return@Consumer
            }
            try {
                drawWaveBitmap(
                    waveBitmap, canvas, item.scale, item.scaledRectF,
                    item.paint
                )
            } catch (t: Throwable) {
                // A failure on one wave is logged and the remaining waves are still drawn.
                PhoneManagerLog.error(TAG, "onDraw waveBitmap err", t)
            }
        })
    }

    fun release() {
        PhoneManagerLog.debug(TAG, "release")
        mReleased = true
        Choreographer.getInstance().removeFrameCallback(this)
        mHandler.removeMessages(MESSAGE_GO_ON)
        mHandler.removeCallbacksAndMessages(null)
        // Listeners are removed before cancel() so its end callbacks neither call stopAll nor trim
        // the list.
        mCircleAnimators.forEach(Consumer<CircleAnimator> { animator: CircleAnimator ->
            animator.animatorSet.removeAllListeners()
            animator.animatorSet.childAnimations
                ?.forEach(
                    Consumer<Animator> { it: Animator ->
                        it.removeAllListeners()
                    }
                )
            animator.animatorSet.cancel()
        })
        mCircleAnimators.clear()
        // Touching the lazy bitmaps decodes them first if they were never loaded; afterwards
        // onDraw returns early because mReleased is set.
        this.waveBitmapGreen.recycle()
        this.waveBitmapRed.recycle()
    }

    fun setColorRed(red: Boolean) {
        mColorRed = red
        // Uses postInvalidate, so this may be called off the main thread.
        postInvalidate()
    }

    fun setWaveLooping(looping: Boolean) {
        setWillNotDraw(false)
        // A repeated value changes nothing else, but drawing has already been re-enabled above.
        if (looping == mLooping) {
            PhoneManagerLog.debug(TAG, "[setWaveLooping] same value $looping")
            return
        }
        mLooping = looping
        if (looping) {
            this.willBeEnd.set(false)
            mStopped = false
            // Old waves are paused and dropped, and the frame callback is removed before posting
            // so only one stays queued; the immediate MESSAGE_GO_ON starts the first wave now
            // instead of after START_DELAY.
            mHandler.removeMessages(MESSAGE_GO_ON)
            mCircleAnimators.forEach(Consumer<CircleAnimator> { animator: CircleAnimator ->
                animator.willBeEnd = false
                animator.animatorSet.pause()
            })
            mCircleAnimators.clear()
            Choreographer.getInstance().removeFrameCallback(this)
            Choreographer.getInstance().postFrameCallback(this)
            mHandler.sendEmptyMessage(MESSAGE_GO_ON)
            PhoneManagerLog.debug(TAG, "[setWaveLooping] running start")
        } else {
            // Stopping is deferred: within START_DELAY the next message starts the 1.05 final
            // wave, and about 1700 ms later stopAll runs; mStopped stays false meanwhile.
            willBeEnd.set(true)
        }
    }

    private companion object {
        private const val TAG = "ScanCircleWaveView"

        /**
         * Milliseconds between wave starts, half of a normal wave's 2000 ms.
         */
        private const val START_DELAY = 1000L

        private const val MESSAGE_GO_ON = 2
        private const val MESSAGE_STOP_LOOP = 5
    }
}
