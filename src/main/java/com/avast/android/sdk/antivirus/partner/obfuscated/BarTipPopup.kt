/*
 * Shows a floating tip for one bar of an AppUsageBarChart, made of up to three rows that each pair
 * a title with a value. setTitles sets the row titles. Each show call copies the values, sizes the
 * tip from the text and places it above or below the bar with an arrow pointing at it. A tip that
 * is not yet visible pops in with a scale and fade; a visible one slides and resizes from its last
 * position. The popup intercepts its own touches: touches on another bar go to the chart, and a
 * down outside the tip dismisses it with a shrinking fade before the window closes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.oplus.phonemanager.R
import com.oplus.phonemanager.appmanager.widget.AppUsageBarChart
import com.oplus.phonemanager.common.BaseApplication
import java.util.Locale

class BarTipPopup(private val context: Context, private val chartView: AppUsageBarChart) : PopupWindow(context), View.OnTouchListener {

    /**
     * Window width, read once at construction and used for edge clamping and RTL offsets.
     */
    private var screenWidth = 0
    /**
     * Current tip size, which a slide starts from; contentWidth and contentHeight hold the size it
     * moves to.
     */
    private var tipsWidth = 0
    private var tipsHeight = 0
    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * Widest title text in pixels, a lower bound for the tip width.
     */
    private var maxTitleWidth = 0f
    /**
     * True from dismiss until the close finishes, so touches are ignored and a new show starts
     * fresh instead of sliding.
     */
    private var dismissing = false
    /**
     * Chosen only while the tip is not showing and kept afterwards, so moving between bars never
     * flips it.
     */
    private var showAbove = true
    private var rtl = false
    private val titles: MutableList<String> = ArrayList()
    /**
     * Title views, where index i matches infoTipsArr[i], titles[i] and mTipsInfo[i].
     */
    private val chartArr: MutableList<TextView> = ArrayList()
    private val infoTipsArr: MutableList<TextView> = ArrayList()
    private val mTipsInfo: MutableList<String> = ArrayList()
    /**
     * Start and target translations for the tip and the arrow; animateMove interpolates between
     * each pair.
     */
    private val tipsStartPos: PointF = PointF()
    private val tipsPos: PointF = PointF()
    private val arrowStartPos: PointF = PointF()
    private val arrowPos: PointF = PointF()
    private lateinit var tipsRootView: View
    private lateinit var tipsContainer: ViewGroup
    private lateinit var tipsView: View
    private var layoutTip: View? = null
    private var imgArrow: ImageView? = null
    private var anim: ValueAnimator? = null
    private val arrowWidth: Int
    private val overMargin: Int
    private val padding: Int
    private val margin: Int
    private val borderDis: Int
    private val topPadding: Int
    private val itemHeight: Int
    private var dismissListener: PopupWindow.OnDismissListener? = null
    private val itemGap: Int
    private val contentPadding: Int
    /**
     * Pending delayed check for a down on the already selected bar, kept so that a touch on
     * another bar can remove it.
     */
    private var mCurTouch: Runnable? = null

    /**
     * Interpolates size and translation linearly, so progress 0.5 from x 100 to x 300 gives 200;
     * the arrow moves the same way but keeps its size.
     */
    private fun animateMove(progress: Float) {
        tipsContainer.apply {
            val lp = layoutParams
            lp.width = (tipsWidth + (contentWidth - tipsWidth) * progress).toInt()
            lp.height = (tipsHeight + (contentHeight - tipsHeight) * progress).toInt()
            layoutParams = lp
            val toX = tipsStartPos.x + (tipsPos.x - tipsStartPos.x) * progress
            val toY = tipsStartPos.y + (tipsPos.y - tipsStartPos.y) * progress
            translationX = toX
            translationY = toY
        }

        imgArrow?.apply {
            val arrowToX = arrowStartPos.x + (arrowPos.x - arrowStartPos.x) * progress
            val arrowToY = arrowStartPos.y + (arrowPos.y - arrowStartPos.y) * progress
            translationX = arrowToX
            translationY = arrowToY
        }
    }

    /**
     * Builds the rows on first use, fills them from mTipsInfo and derives the target size from the
     * visible text.
     */
    private fun measure() {
        if (layoutTip == null) {
            layoutTip = inflateTipsView(context)
            tipsContainer.addView(layoutTip)
            measureTips()
        }

        // mTipsInfo may hold at most three entries, one per row built by inflateTipsView.
        updateTips(mTipsInfo)

        var infoCount = 0
        mTipsInfo.forEachIndexed { index, tip ->
            if (!TextUtils.isEmpty(tip)) {
                ++infoCount
            }
        }

        // Only non-empty rows count, so two rows with 42 dp items and 8 dp gaps give 2 × 50 − 8 =
        // 92 dp, plus the container padding.
        contentHeight = (itemHeight + itemGap) * infoCount - itemGap + tipsContainer.paddingTop + tipsContainer.paddingBottom
        // Takes the widest value text, measured with the first value row's paint, raises it to the
        // widest title and adds 34 dp; with no values only the title width counts.
        contentWidth = (mTipsInfo.maxOfOrNull { tip -> (infoTipsArr[0].paint.measureText(tip)).toInt() } ?: 0).coerceAtLeast(maxTitleWidth.toInt()) + contentPadding
    }

    /**
     * AT_MOST specs let the container report its wrapped size, which becomes the size the next
     * slide starts from.
     */
    private fun measureTips() {
        tipsContainer.measure(
            View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST)
        )
        tipsWidth = tipsContainer.measuredWidth
        tipsHeight = tipsContainer.measuredHeight
    }

    private fun initViews() {
        setBackgroundDrawable(null)

        tipsRootView = LayoutInflater.from(context).inflate(R.layout.bar_tips_view, null)
        tipsContainer = tipsRootView.findViewById(R.id.viewTips)
        imgArrow = tipsRootView.findViewById(R.id.imgArrow)

        contentView = tipsRootView

        val shadowRadius = context.resources.getDimensionPixelOffset(R.dimen.oplus_support_shadow_radius_s)
        val offsetY = context.resources.getDimensionPixelOffset(R.dimen.oplus_support_shadow_offset_s_y)
        val shadowColor = ContextCompat.getColor(context, R.color.shadow_full_brightness)
        ViewElevationHelper.applyShadow(tipsContainer, 2, shadowRadius, offsetY, shadowColor)
        ViewElevationHelper.applyShadow(imgArrow, 2, shadowRadius, offsetY, shadowColor)
        // The tip stays invisible until showAnimation fades it in.
        tipsRootView.alpha = 0f
    }

    private fun updateTips(tips: MutableList<String>) {
        tips.forEachIndexed { i, info ->
            if (!TextUtils.isEmpty(info)) {
                infoTipsArr[i].visibility = View.VISIBLE
                chartArr[i].visibility = View.VISIBLE
                infoTipsArr[i].text = info
            } else {
                infoTipsArr[i].visibility = View.GONE
                chartArr[i].visibility = View.GONE
            }
        }
    }

    private fun showAnimation() {
        tipsRootView.apply {
            alpha = 0f
            scaleX = 0.8f
            scaleY = 0.8f
            // The tip grows out of the arrow point.
            pivotX = arrowPos.x
            pivotY = arrowPos.y
            dismissing = false
            clearAnimation()
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(150).start()
        }
    }

    /**
     * calculate the tip's position
     *
     * @param contentRect the bar's bounds
     */
    private fun calcTipsPos(contentRect: RectF) {
        // Centers the tip over the bar and stacks it above the bar's top, leaving padding and
        // overMargin for the arrow.
        val centerX = contentRect.left + contentRect.width() / 2
        val left = centerX - contentWidth / 2
        val top = contentRect.top - contentHeight - padding - overMargin
        tipsPos[left.toFloat()] = top.toFloat()

        //adjust the tips happen out of screen
        tipsPos.apply {
            val border = borderDis.toFloat()
            // Keeps borderDis away from both screen edges; coerceIn throws if the tip is wider
            // than the screen minus both borders.
            x = x.coerceIn(border, screenWidth - contentWidth - border)
        }

        // Centers the arrow on the bar but never lets it sit left of margin inside the tip's left
        // edge.
        val tipArrowX = (
            contentRect.left + contentRect.width() / 2 - arrowWidth / 2f
        ).coerceAtLeast(tipsPos.x + margin)

        // Moves the arrow up one pixel so it overlaps the tip's bottom edge.
        arrowPos[tipArrowX] = tipsPos.y + contentHeight - 1
        //whether reverse the tips
        if (!isShowing) {
            // Flips the tip below the bar only when its top would not clear the status bar, action
            // bar and spacing band held in topPadding.
            showAbove = tipsPos.y > topPadding
        }

        if (!showAbove) {
            // Below the bar, the arrow sits just above the tip and overlaps it by one pixel.
            tipsPos[tipsPos.x] = (contentRect.bottom + padding + overMargin).toFloat()
            arrowPos[arrowPos.x] = tipsPos.y - overMargin + 1
        }
        if (rtl) {
            // Subtracting screenWidth minus the width turns x into an offset from the right edge,
            // so a 300 px tip at 8 px on a 1080 px screen gets 8 − 1080 + 300 = −772.
            tipsPos.x = tipsPos.x - screenWidth + contentWidth
            arrowPos.x = arrowPos.x - screenWidth + arrowWidth
        }
        // Points the arrow down toward the bar when the tip is above, and up when it is below.
        imgArrow?.rotation = if (showAbove) 0f else 180f
    }

    /**
     * set the tip's title info
     *
     * @param titles the title list
     */
    fun setTitles(titles: List<String>) {
        this.titles.clear()
        this.titles.addAll(titles)
        updateTitleViews()
        measureTips()
    }

    /**
     * set the tip's content info
     *
     * @param bar the bar's bounds
     * @param contents the content list
     */
    fun show(bar: RectF, contents: List<String>) {
        mTipsInfo.clear()
        mTipsInfo.addAll(contents)
        // Measuring must come first, because calcTipsPos reads contentWidth and contentHeight.
        measure()
        calcTipsPos(bar)
        // A new or closing tip jumps straight to its target and pops in; a visible one slides
        // there instead.
        if (!isShowing || dismissing) {
            tipsContainer.apply {
                translationX = tipsPos.x
                translationY = tipsPos.y
            }

            imgArrow?.apply {
                translationX = arrowPos.x
                translationY = arrowPos.y
            }

            tipsContainer.apply {
                val params = layoutParams
                params.width = contentWidth
                params.height = contentHeight
                layoutParams = params
            }

            // Resets the slide start, so the next show begins from this position and size.
            tipsHeight = contentHeight
            tipsWidth = contentWidth
            tipsStartPos[tipsPos.x] = tipsPos.y
            arrowStartPos[arrowPos.x] = arrowPos.y
            showAtLocation(chartView, Gravity.NO_GRAVITY, 0, 0)
            showAnimation()
        } else {
            // startAnimation reads the tipsStartPos and tipsPos values set earlier.
            startAnimation()
        }
    }

    /**
     * The listener is kept here instead of being passed to PopupWindow, so only this class's
     * dismiss calls it.
     */
    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        this.dismissListener = onDismissListener
    }

    /**
     * One ValueAnimator is reused for every slide, and a running one is cancelled before it
     * restarts.
     */
    private fun startAnimation() {
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 100
                interpolator = EmphasizedInterpolator()
                addUpdateListener { animation -> animateMove((animation.animatedValue as Float)) }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}

                    // Records where the tip ended as the next start; a cancel also reaches here,
                    // so an interrupted slide continues from where it stopped.
                    override fun onAnimationEnd(animator: Animator) {
                        tipsStartPos[tipsContainer.translationX] = tipsContainer.translationY
                        arrowStartPos[imgArrow!!.translationX] = imgArrow!!.translationY
                        tipsHeight = tipsContainer.height
                        tipsWidth = tipsContainer.width
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
            }
        }

        if (anim?.isRunning == true) {
            anim?.cancel()
        }

        anim?.start()
    }

    /**
     * Hides both the title and value views for rows beyond the number of titles, and recomputes
     * maxTitleWidth from the shown titles.
     */
    private fun updateTitleViews() {
        maxTitleWidth = 0f
        chartArr.forEachIndexed { i, view ->
            if (i < titles.size) {
                view.apply {
                    text = titles[i]
                    visibility = View.VISIBLE
                }
                maxTitleWidth = maxOf(view.paint.measureText(titles[i]), maxTitleWidth)
            } else {
                view.visibility = View.GONE
            }
        }
        infoTipsArr.forEachIndexed { i, view ->
            view.visibility = if (i < titles.size) View.VISIBLE else View.GONE
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val location = IntArray(2)
        chartView.getLocationOnScreen(location)
        // Converts the event to chart coordinates by subtracting the chart's on-screen origin.
        val pos = PointF(event.x - location[0], event.y - location[1])

        val touchedIdx = chartView.findBarIndexAt(pos.x, pos.y)
        // A touch on a bar other than the selected one goes to the chart and cancels any pending
        // check.
        if (touchedIdx != null && touchedIdx != chartView.selectedItemIndex) { // touched changed

            mCurTouch?.let {
                chartView.removeCallbacks(it)
                mCurTouch = null
            }
            return chartView.handleTouch(event.action, pos.x, pos.y)
        }

        if (event.action == MotionEvent.ACTION_DOWN && this::tipsContainer.isInitialized) {
            // not touched bar
            if (touchedIdx == null) {
                // A down away from every bar closes the tip unless it lands inside it.
                return handleTouch(event)
            } else {
                // Copies the event because the original is recycled after dispatch; the copy is
                // checked against the tip 400 ms later and then recycled.
                val touchEvent = MotionEvent.obtain(event)
                val touchTask = Runnable {
                    handleMotionEvent(touchEvent)
                    touchEvent.recycle()
                }
                mCurTouch = touchTask
                chartView.postDelayed(touchTask, 400)
            }
        }

        // Returning false lets the popup handle the event as usual.
        return false
    }

    private fun handleMotionEvent(e: MotionEvent) {
        handleTouch(e)
        mCurTouch = null
    }

    /**
     * Returns true whether or not it dismisses, and false only while a close is running.
     */
    private fun handleTouch(e: MotionEvent): Boolean {
        if (dismissing) {
            return false
        }

        // In RTL mode, x is shifted the same way as tipsPos.x so both are compared in one space.
        val x = if (rtl) e.x - screenWidth + tipsWidth else e.x

        if (x < tipsPos.x || x > tipsPos.x + tipsWidth || e.y < tipsPos.y || e.y > tipsPos.y + tipsHeight) {
            dismiss()
            return true
        }
        return true
    }

    /**
     * Plays a 150 ms shrink and fade toward the arrow, then closes the window in finishDismiss.
     */
    override fun dismiss() {
        dismissing = true
        tipsRootView.apply {
            pivotX = arrowPos.x
            pivotY = arrowPos.y
            clearAnimation()
            animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setDuration(150).withEndAction {
                finishDismiss()
            }.start()
        }
        // The listener is called when the close starts, not after the animation.
        dismissListener?.onDismiss()
    }

    private fun finishDismiss() {
        tipsRootView.alpha = 0f
        // Calls PopupWindow's own dismiss and skips the override.
        super@BarTipPopup.dismiss()
        dismissing = false
    }

    /**
     * Builds the three rows once, and the order of the adds sets the index pairing between value
     * and title views.
     */
    private fun inflateTipsView(context: Context): View {
        tipsView = View.inflate(context, R.layout.bar_tips_layout, null)

        infoTipsArr.add(tipsView.findViewById(R.id.text2))
        infoTipsArr.add(tipsView.findViewById(R.id.text3))
        infoTipsArr.add(tipsView.findViewById(R.id.text4))
        chartArr.add(tipsView.findViewById(R.id.text2_chart))
        chartArr.add(tipsView.findViewById(R.id.text3_chart))
        chartArr.add(tipsView.findViewById(R.id.text4_chart))

        // Applies titles that were set before the rows existed.
        updateTitleViews()
        return tipsView
    }

    init {
        arrowWidth = BaseApplication.appContext.dip2px(20f)
        overMargin = BaseApplication.appContext.dip2px(10f)
        margin = BaseApplication.appContext.dip2px(12f)
        borderDis = BaseApplication.appContext.dip2px(8f)
        // Height of the status bar, action bar and bar spacing; a tip whose top would not pass
        // this line goes below the bar.
        topPadding = BaseApplication.appContext.getStatusBarHeight() + BaseApplication.appContext.resources.getDimensionPixelOffset(R.dimen.action_bar_height) + BaseApplication.appContext.resources.getDimensionPixelOffset(R.dimen.bar_horizontal_space)
        padding = BaseApplication.appContext.dip2px(8f)
        itemHeight = BaseApplication.appContext.dip2px(42f)
        itemGap = BaseApplication.appContext.dip2px(8f)
        contentPadding = BaseApplication.appContext.dip2px(34f)
        screenWidth = context.getWindowBounds().width()
        isFocusable = true
        isTouchable = true
        isClippingEnabled = false
        // Lets the window fill the area it is shown in, so the translations place the tip relative
        // to its top-left corner.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setTouchInterceptor(this)
        initViews()
        // RTL follows the default locale, not a view's layout direction.
        rtl = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
    }

    companion object
}
