/*
 * Draws a stacked bar chart where each bar is a list of segment values. Bars can have icons
 * beneath them, and the chart has dashed horizontal guides with Y labels and X labels under the
 * bars; when gridOnly is set, onDraw draws a placeholder grid instead. setData snapshots the
 * current series through saveCurrentAsPrevious, then either resets the per-slot lists directly or
 * runs startBarAnimation, which morphs the old bars into the new ones frame by frame. onDraw and
 * hit testing read the shared per-slot lists (barWidths, barScales, barSegments, activeIndices)
 * through getBarRect, which mirrors coordinates in right-to-left locales. A touch selects a bar
 * after a short delay, dims the other bars and shows a popup at the top of the bar; dismissing the
 * popup runs the dimming in reverse and clears the selection.
 */
package com.oplus.phonemanager.appmanager.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.BarTipPopup
import com.avast.android.sdk.antivirus.partner.obfuscated.DensityUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils
import com.oplus.phonemanager.R
import com.oplus.phonemanager.common.BaseApplication
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

class AppUsageBarChart : View {
    private lateinit var barPaint: Paint
    private lateinit var segmentPaint: Paint
    private lateinit var iconPaint: Paint
    private lateinit var iconBorderPaint: Paint
    var barBackgroundColor: Int = 0
    private lateinit var axesLinePaint: Paint
    private lateinit var axesTextPaint: Paint
    private val tempRect = RectF()
    private val segmentRect = RectF()
    private val labelRect = RectF()
    private val iconClipRect = RectF()
    /**
     * The 0.33dp width is both the icon border's stroke width and the inset of the border
     * rectangle, so the stroke stays inside the icon bounds.
     */
    private val iconBorderWidth = DensityUtils.dpToPx(BaseApplication.appContext, 0.33f).toFloat()
    private val iconClipPath = Path()
    private val barClipPath = Path()
    private val iconSrcRect = Rect()
    /**
     * One inner list per bar, holding the stacked segment values from the bottom up; segment j is
     * painted with barValueColors[j].
     */
    private val valueLists = mutableListOf<List<Float>>()
    /**
     * Starts with only the single color read from attributes; a segment whose index has no color
     * keeps whatever color segmentPaint last had.
     */
    private var barValueColors = mutableListOf<Int>()
    /**
     * Each pair is a value in data units and its text; the guide line is drawn at barHeight * (1 -
     * value / maxValue).
     */
    private val axisYLabels = mutableListOf<Pair<Float, String>>()
    /**
     * Each pair is a bar slot index and the text centred under that slot.
     */
    private val axisXLabels = mutableListOf<Pair<Int, String>>()
    private val iconBitmaps = mutableListOf<Bitmap?>()
    private val popupTitles = mutableListOf<String>()
    var barWidth: Float = 0.0f
    private var barSpacing: Float = 0.0f
    var barHeight: Float = 0.0f
    var barRadius: Float = 0.0f
    var barAreaMarginStart: Float = 0.0f
    var barAreaMarginEnd: Float = 0.0f
    var barAreaWidth: Float = 0.0f
    var iconSize: Float = 0.0f
    var iconRadius: Float = 0.0f
    var iconMarginTop: Float = 0.0f
    var axesXSize: Float = 0.0f
    var axesYSize: Float = 0.0f
    var axesLineColor: Int = 0
    var axesLineWidth: Float = 0.0f
    var axesLineMarginStart: Float = 0.0f
    var axesLineMarginEnd: Float = 0.0f
    var axesTextXMargin: Float = 0.0f
    var axesTextColor: Int = 0
    var axesTextSize: Float = 0.0f
    private var hasIcons: Boolean = false
    private var touchEnabled: Boolean = false
    private var valueFormatter: ((Float) -> String)? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * The value that fills the whole barHeight. setData sets it to axisMaxValue / 0.88, so
     * axisMaxValue 60 gives about 68.2, and a bar of 60 then fills 88% of the height.
     */
    var maxValue = 100.0f
    /**
     * Number of slots that drawing and hit testing walk: the larger of the old and new bar counts
     * while animating, otherwise newBarNum.
     */
    var drawBarNum = 0
    var newBarNum = 0
    private var popupWindow: BarTipPopup? = null
    /**
     * Bar highlighted by touch; it is cleared only when the reverse highlight animation ends, so
     * the bar stays highlighted while fading back.
     */
    var selectedItemIndex: Int? = null
        private set
    /**
     * Bar under the finger at the last handled event; lets moves reselect only on a change of bar
     * and redraw only when it changes.
     */
    private var lastHoverIndex: Int? = null
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var barAnimator: ValueAnimator? = null
    private var highlightAnimator: ValueAnimator? = null
    /**
     * Alpha applied to the segments of every bar except the selected one; animated between 1.0 and
     * 0.15.
     */
    private var barAlpha: Float = 1f
    /**
     * Set once the dimming animation has started, so further selections before the popup closes do
     * not restart it.
     */
    private var animStarted: Boolean = false
    private var animProgress: Float = 0f
    private var previousBarNum = 0
    private var previousMaxValue = 0f
    private var previousBarWidth = 0f

    private val barAnimDuration = 450L
    private val barAlphaAnimDuration = 200L
    private val scaleMaxValue = 0.88f
    /**
     * Width of each slot; only the active slots change width during an animation.
     */
    private val barWidths = mutableListOf<Float>()
    /**
     * Per-slot opacity from 0 to 1; a slot at 0 is neither drawn nor hit-tested.
     */
    private val barScales = mutableListOf<Float>()
    /**
     * Segment values currently drawn for each slot, in data units; these are interpolated during
     * the animation.
     */
    private val barSegments = mutableListOf<MutableList<Float>>()
    /**
     * Copy of barSegments taken when an animation starts, used as the fixed starting point for
     * interpolation.
     */
    private val startSegments = mutableListOf<List<Float>>()
    /**
     * Slots that hold a bar in both the old and the new data; these bars move and resize instead
     * of fading.
     */
    private val activeIndices = mutableListOf<Int>()
    /**
     * Slots without a counterpart; their scale follows computeBarAlpha.
     */
    private val inactiveIndices = mutableListOf<Int>()
    private val previousValueLists = mutableListOf<List<Float>>()
    private val previousIcons = mutableListOf<Bitmap?>()
    var barSpacingAnimStart = 0.0f
    var barSpacingAnimEnd = 0.0f
    private var gridOnly = false
    private var pendingSelect: Runnable? = null
    private val appContext: Context = BaseApplication.appContext
    /**
     * Taken from the default locale, not from the view's layout direction.
     */
    private var isRtl: Boolean = false

    var barItemSelectedListener: BarItemSelectedListener?
        get() = null
        set(listener) {}

    /**
     * With touch disabled, default handling applies; otherwise every event goes to handleTouch,
     * which always consumes it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.onTouchEvent(event)
        return handleTouch(event.action, event.x, event.y)
    }

    /**
     * On down, the chart takes the gesture away from the parent so sideways scrubbing between bars
     * is not stolen. When a move is clearly vertical, the gesture goes back to the parent, any
     * pending selection is dropped and the popup closes. For example, with touchSlop 48, dx 5 and
     * dy 60 give 53 < 60, so the chart releases the gesture.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.dispatchTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)
                if (dx + touchSlop < dy) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    cancelPendingSelect()
                    popupWindow?.let { if (it.isShowing) it.dismiss() }
                    return false
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * A down schedules the bar under the finger for selection. A move onto a different bar selects
     * it at once, which allows scrubbing. A move off every bar leaves the current selection in
     * place.
     */
    fun handleTouch(action: Int, x: Float, y: Float): Boolean {
        val barIndex = findBarIndexAt(x, y)
        var next = false
        when (action) {
            MotionEvent.ACTION_DOWN -> barIndex?.let { next = scheduleSelect(it) }
            MotionEvent.ACTION_MOVE -> if (barIndex != null && barIndex != lastHoverIndex) {
                cancelPendingSelect()
                selectedItemIndex = barIndex
                onItemSelected(barIndex)
            }
        }
        // A redraw is skipped when scheduleSelect already ran the selection synchronously, because
        // that runnable invalidates by itself.
        if (barIndex != lastHoverIndex && !next) {
            invalidate()
        }
        lastHoverIndex = barIndex
        return true
    }

    private fun cancelPendingSelect() {
        pendingSelect?.let {
            removeCallbacks(it)
            pendingSelect = null
        }
    }

    /**
     * Dimming starts only with the first selection of a popup session; later selections just move
     * the popup.
     */
    private fun onItemSelected(i: Int) {
        if (!animStarted) {
            startHighlightAnimation()
            animStarted = true
        }
        if (touchEnabled) showPopup(i)
    }

    // Selects at once while the popup is showing, otherwise after a short press delay.
    private fun scheduleSelect(itemIndex: Int): Boolean {
        // The runnable clears pendingSelect after it runs, so a later cancel cannot remove a
        // callback that has already fired. The return value tells handleTouch whether the
        // selection already happened.
        pendingSelect = Runnable {
            selectedItemIndex = itemIndex
            onItemSelected(itemIndex)
            cancelPendingSelect()
            invalidate()
        }
        if (popupWindow?.isShowing == true) {
            pendingSelect!!.run()
            return true
        }
        postDelayed(pendingSelect!!, 200L)
        return false
    }

    /**
     * Attributes must be read before initPaints, because the paints take their colors and sizes
     * from them. barSpacing is still 0 when it is copied.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        barSpacingAnimStart = barSpacing
        readAttributes(context, attrs)
        initPaints()
        setWillNotDraw(false)
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    constructor(context: Context) : this(context, null)

    /**
     * Clears src and then adds every element of replace; the order of replace is kept.
     */
    fun <E> replaceContents(src: MutableCollection<E>, replace: Collection<E>) {
        src.clear()
        src.addAll(replace)
    }

    /**
     * Any running animator is cancelled first so that two animators never write the shared
     * per-slot lists at once. Each frame moves active segments toward the new values, widens
     * active bars from previousBarWidth to barWidth, moves barSpacing to its end value and sets
     * one common scale on all inactive slots.
     */
    fun startBarAnimation() {
        prepareAnimation()
        if (barAnimator?.isRunning == true) barAnimator?.cancel()
        barAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = EmphasizedInterpolator()
            addUpdateListener { evt: ValueAnimator ->
                animProgress = evt.animatedValue as Float
                interpolateSegments(animProgress)
                activeIndices.forEach { barWidths[it] = previousBarWidth + (barWidth - previousBarWidth) * animProgress }
                barSpacing = barSpacingAnimStart + (barSpacingAnimEnd - barSpacingAnimStart) * animProgress
                val scale = computeBarAlpha(animProgress)
                inactiveIndices.forEach { barScales[it] = scale }
                invalidate()
            }
            duration = barAnimDuration
        }
        barAnimator?.start()
    }

    /**
     * Maps old bars onto new slots using integer ratios. When shrinking from 24 bars to 6, the
     * ratio is 4, so new bar k takes slot 4k (0, 4, … 20), and all 24 slots start from the old
     * values. When growing from 6 to 24, old bar k moves to slot 4k, and the other slots start
     * with their new values so they can fade in. Requires non-zero old and new counts.
     */
    private fun prepareAnimation() {
        replaceContents(barScales, MutableList(drawBarNum) { 1.0f })
        barSpacingAnimStart = barSpacing
        if (previousBarNum >= newBarNum) {
            replaceContents(activeIndices, MutableList(newBarNum) { (previousBarNum / newBarNum) * it })
            replaceContents(barWidths, MutableList(drawBarNum) { previousBarWidth })
            // Rescales old values into the new maxValue so bars start at their old on-screen
            // height. For example, 30 under an old maxValue of 50 becomes 60 under 100, and both
            // fill 60% of barHeight.
            val newSegmentLists = MutableList(drawBarNum) { index: Int ->
                previousValueLists[index].map { v: Float ->
                    v * maxValue / previousMaxValue
                }.toMutableList()
            }
            replaceContents(barSegments, newSegmentLists)
            // Between slot 0 and the last active slot there are r(newBarNum-1) gaps, where r =
            // previousBarNum / newBarNum. The bars there are newBarNum active bars at barWidth
            // plus (r-1)(newBarNum-1) inactive bars at previousBarWidth. The spacing divides the
            // remaining area width evenly among those gaps.
            barSpacingAnimEnd = (barAreaWidth - newBarNum * barWidth - (previousBarNum / newBarNum - 1) * (newBarNum - 1) * previousBarWidth) / ((newBarNum - 1) * (previousBarNum / newBarNum))
        } else {
            replaceContents(activeIndices, MutableList(previousBarNum) { (newBarNum / previousBarNum) * it })
            replaceContents(barWidths, MutableList(drawBarNum) { barWidth })
            replaceContents(barSegments, MutableList(drawBarNum) { valueLists[it].toMutableList() })
            previousValueLists.forEachIndexed { index: Int, list: List<Float> ->
                barSegments[activeIndices[index]] = list.map { v: Float -> v * maxValue / previousMaxValue }.toMutableList()
            }
            // In the growing case, the end spacing simply spreads newBarNum bars of barWidth
            // across the area.
            barSpacingAnimEnd = (barAreaWidth - newBarNum * barWidth) / (newBarNum - 1)
        }
        replaceContents(startSegments, barSegments.map { it.toList() })
        // Every slot not listed as active fades.
        replaceContents(inactiveIndices, (0 until drawBarNum).filterNot { activeIndices.contains(it) })
    }

    private fun initPaints() {
        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = barBackgroundColor
        }
        segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        iconBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = resources.getColor(R.color.antivirus_item_theme_app_usage_icon_border)
            style = Paint.Style.STROKE
            strokeWidth = iconBorderWidth
        }
        axesLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = axesLineWidth
            color = axesLineColor
            // Dashes and gaps are both 1.2dp long.
            pathEffect = DashPathEffect(
                floatArrayOf(
                    DensityUtils.dpToPx(appContext, 1.2f).toFloat(),
                    DensityUtils.dpToPx(appContext, 1.2f).toFloat()
                ), 0.0f
            )
        }
        axesTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = axesTextSize
            color = axesTextColor
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Missing attributes fall back to the default chart style and then to 0 or false; the typed
     * array is recycled after reading.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.AppUsageChartView,
            0, R.style.Widget_ColorOS_Card_AppUsageChartView
        ).apply {
            barValueColors = mutableListOf(getColor(R.styleable.AppUsageChartView_barValueColor, 0))
            barBackgroundColor = getColor(R.styleable.AppUsageChartView_barBackgroundColor, 0)
            barWidth = getDimension(R.styleable.AppUsageChartView_barWidth, 0.0f)
            barHeight = getDimension(R.styleable.AppUsageChartView_barHeight, 0.0f)
            barRadius = getDimension(R.styleable.AppUsageChartView_barRadius, 0.0f)
            barAreaMarginStart = getDimension(R.styleable.AppUsageChartView_barAreaMarginStart, 0.0f)
            barAreaMarginEnd = getDimension(R.styleable.AppUsageChartView_barAreaMarginEnd, 0.0f)
            iconSize = getDimension(R.styleable.AppUsageChartView_iconSize, 0.0f)
            iconRadius = getDimension(R.styleable.AppUsageChartView_iconRadius, 0.0f)
            iconMarginTop = getDimension(R.styleable.AppUsageChartView_iconMarginTop, 0.0f)
            axesXSize = getDimension(R.styleable.AppUsageChartView_axesXSize, 0.0f)
            axesYSize = getDimension(R.styleable.AppUsageChartView_axesYSize, 0.0f)
            axesLineColor = getColor(R.styleable.AppUsageChartView_axesLineColor, 0)
            axesLineWidth = getDimension(R.styleable.AppUsageChartView_axesLineWidth, 0.0f)
            axesLineMarginStart = getDimension(R.styleable.AppUsageChartView_axesLineMarginStart, 0.0f)
            axesLineMarginEnd = getDimension(R.styleable.AppUsageChartView_axesLineMarginEnd, 0.0f)
            axesTextXMargin = getDimension(R.styleable.AppUsageChartView_axesTextXMargin, 0.0f)
            axesTextColor = getColor(R.styleable.AppUsageChartView_axesTextColor, 0)
            axesTextSize = getDimension(R.styleable.AppUsageChartView_axesTextSize, 0.0f)
            touchEnabled = getBoolean(R.styleable.AppUsageChartView_touchEnabled, false)
            recycle()
        }
    }

    /**
     * The popup is created once, lazily, with a themed context; titles set later arrive through
     * setPopupTitles. Zero-valued segments produce empty strings, and without a formatter the
     * popup gets no value strings.
     */
    private fun showPopup(i: Int) {
        if (popupWindow == null) {
            val themedContext: Context = ContextThemeWrapper(context, R.style.PopupWindow_AlignCenter)
            popupWindow = BarTipPopup(themedContext, this)
            popupWindow?.setTitles(popupTitles)
            popupWindow?.setOnDismissListener { onPopupDismissed() }
        }
        val rect = getPopupAnchor(i)
        val formatter = valueFormatter
        val segmentStrings = if (formatter != null) barSegments[i].map { v: Float -> if (v > 0.0f) formatter(v) else "" } else emptyList()
        popupWindow?.show(rect, segmentStrings)
    }

    /**
     * A single animator is reused. The forward run dims unselected bars from 1.0 to 0.15; the
     * reverse run restores them and, once finished, clears the selection. removeAllListeners drops
     * the reverse end listener so a forward run does not clear the selection; update listeners are
     * separate, so the alpha listener stays.
     */
    private fun startHighlightAnimation(reverse: Boolean = false) {
        if (highlightAnimator == null) {
            highlightAnimator = ValueAnimator.ofFloat().apply {
                duration = barAlphaAnimDuration
                addUpdateListener { evt ->
                    barAlpha = evt.animatedValue as Float
                    invalidate()
                }
            }
        }
        if (highlightAnimator?.isRunning == true) highlightAnimator?.cancel()
        highlightAnimator?.removeAllListeners()
        if (reverse) {
            highlightAnimator?.setFloatValues(0.15f, 1.0f)
            highlightAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    selectedItemIndex = null
                    lastHoverIndex = null
                }
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        } else {
            highlightAnimator?.setFloatValues(1.0f, 0.15f)
        }
        highlightAnimator?.start()
    }

    private fun onPopupDismissed() {
        startHighlightAnimation(true)
        animStarted = false
        invalidate()
    }

    /**
     * When growing, slot targetIdx takes its own new value. When shrinking, new bar i is drawn at
     * slot targetIdx. Each segment moves linearly from the snapshot: a start of 10, a target of 30
     * and progress 0.5 give 20.
     */
    private fun interpolateSegments(progress: Float) {
        activeIndices.forEachIndexed { i: Int, targetIdx: Int ->
            val src = if (previousBarNum <= newBarNum) valueLists[targetIdx] else valueLists[i]
            startSegments[targetIdx].forEachIndexed { j: Int, v: Float ->
                barSegments[targetIdx][j] = v + (src[j] - v) * progress
            }
        }
    }

    /**
     * Spreads the counted widths across the area with equal gaps. For example, six bars of 20px in
     * a 200px area give (200 - 120) / 5 = 16. When slot and data counts differ, only slots up to
     * the last active one are counted. With one slot or no data the spacing is 0.
     */
    private fun recalcBarSpacing() {
        barSpacing = if (drawBarNum > 0 && valueLists.size > 0 && activeIndices.isNotEmpty()) {
            val (totalWidth, slotCount) = if (drawBarNum == valueLists.size) {
                barWidths.sum() to drawBarNum
            } else {
                barWidths.subList(0, activeIndices.last() + 1).sum() to (activeIndices.last() + 1)
            }
            if (slotCount > 1) (barAreaWidth - totalWidth) / (slotCount - 1) else 0.0f
        } else {
            0.0f
        }
    }

    // Bars without a counterpart fade out in the first half when shrinking, fade in during the second half when growing.
    private fun computeBarAlpha(progress: Float): Float = when {
        // Shrinking at progress 0.25 gives 1 - 0.5 = 0.5; growing at progress 0.75 gives 1.5 - 1 =
        // 0.5.
        previousBarNum > newBarNum -> if (progress > 0.5f) 0.0f else 1.0f - progress / 0.5f
        progress < 0.5f -> 0.0f
        else -> progress / 0.5f - 1.0f
    }

    /**
     * New icons go to their mapped slot and fade in with the animation progress. Old icons stay at
     * their old slot index and fade out at 1 - progress, so both sets overlap during the
     * transition.
     */
    private fun drawIcons(canvas: Canvas) {
        for (i in iconBitmaps.indices) {
            val barIndex = if (drawBarNum == newBarNum) i else activeIndices[i]
            val iconRect = getIconRect(barIndex, barSpacing)
            val alpha = if (barAnimator?.isRunning == true) animProgress else 1.0f
            iconBitmaps.getOrNull(i)?.let { drawIcon(canvas, it, iconRect, alpha) }
        }
        if (barAnimator?.isRunning == true) {
            for (i in previousIcons.indices) {
                val iconRect = getIconRect(i, barSpacing)
                previousIcons.getOrNull(i)?.let { drawIcon(canvas, it, iconRect, 1 - animProgress) }
            }
        }
    }

    private fun drawAxes(canvas: Canvas) {
        if (axesYSize > 0.0f && axisYLabels.size > 0) drawYLabels(canvas)
        if (axesXSize > 0.0f && axisXLabels.size > 0) drawXLabels(canvas)
    }

    /**
     * Label slot n is centred on bar n of a six-slot layout. The position is clamped so the text
     * does not overrun the area edges and is mirrored for right-to-left. The baseline sits
     * axesTextXMargin plus the text height below the bars.
     */
    private fun drawXLabels(canvas: Canvas) {
        val spacing = if (valueLists.size > 1) (barAreaWidth - barWidth * 6) / 5 else 0.0f
        axisXLabels.forEach {
            val halfTextWidth = axesTextPaint.measureText(it.second) / 2.0f
            var x = barAreaMarginStart + it.first * (barWidth + spacing) + barWidth / 2.0f
            x = x.coerceIn(barAreaMarginStart + halfTextWidth, barAreaWidth - halfTextWidth)
            if (isRtl) x = viewWidth - x
            canvas.drawText(it.second, x, barHeight + axesTextXMargin + abs(axesTextPaint.ascent() + axesTextPaint.descent()), axesTextPaint)
        }
    }

    /**
     * A label of 30 with maxValue 68.2 lands at 56% of barHeight from the top. The dashed line
     * ends before the label column. The text is centred vertically on the line and kept from being
     * clipped at the top.
     */
    private fun drawYLabels(canvas: Canvas) {
        axisYLabels.forEach {
            val y = barHeight * (1.0f - it.first / maxValue)
            val startX = if (!isRtl) axesLineMarginStart else axesYSize + axesLineMarginEnd
            val endX = if (!isRtl) viewWidth - axesYSize - axesLineMarginEnd else viewWidth.toFloat() - axesLineMarginStart
            canvas.drawLine(startX, y, endX, y, axesLinePaint)
            var textX = viewWidth - axesYSize + axesTextPaint.measureText(it.second) / 2.0f
            val textY = y + abs(axesTextPaint.ascent() + axesTextPaint.descent()) / 2.0f
            textX = if (isRtl) viewWidth - textX else textX
            canvas.drawText(it.second, textX, textY.coerceIn(abs(axesTextPaint.ascent() + axesTextPaint.descent()), viewHeight.toFloat()), axesTextPaint)
        }
    }

    /**
     * Slots with scale 0 or lying past the end of the bar area are skipped. The background's alpha
     * is scaled by the slot's scale. Segments are stacked from the bottom and clipped to the
     * rounded bar, so only the bar's outer corners are rounded.
     */
    private fun drawBars(canvas: Canvas) {
        for (barIndex in 0 until drawBarNum) {
            val alpha = barScales[barIndex]
            if (alpha <= 0.0f) continue
            barSpacing = (barAreaWidth - barWidth * 6) / 5
            val rectF = getBarRect(barIndex, barSpacing)
            if ((isRtl && rectF.right < viewWidth - barAreaMarginStart - barAreaWidth) || (!isRtl && rectF.left > barAreaMarginStart + barAreaWidth)) continue
            barPaint.color = DensityUtils.applyAlpha(barBackgroundColor, Color.alpha(barBackgroundColor) * alpha / 255)
            canvas.drawRoundRect(rectF, barRadius, barRadius, barPaint)
            if (barIndex < barSegments.size) {
                val segments = barSegments[barIndex]
                var stackHeight = 0.0f
                canvas.save()
                barClipPath.reset()
                barClipPath.addRoundRect(rectF, barRadius, barRadius, Path.Direction.CW)
                canvas.clipPath(barClipPath)
                // With no selection, or for the selected bar itself, segments use the slot's own
                // scale; every other bar takes the dimmed barAlpha.
                val effectiveAlpha = if (selectedItemIndex == null || selectedItemIndex == barIndex) alpha else barAlpha
                segments.forEachIndexed { segmentIndex: Int, value: Float ->
                    if (segmentIndex < barValueColors.size) segmentPaint.color = DensityUtils.applyAlpha(barValueColors[segmentIndex], effectiveAlpha)
                    // A segment of 17 with maxValue 68 and barHeight 200 is 50px tall, placed
                    // directly above the segments already stacked.
                    val segmentHeight = barHeight * value / maxValue
                    segmentRect.set(rectF.left, barHeight - segmentHeight - stackHeight, rectF.right, barHeight - stackHeight)
                    canvas.drawRect(segmentRect, segmentPaint)
                    stackHeight += segmentHeight
                }
                canvas.restore()
            }
        }
    }

    /**
     * The bitmap is scaled into the rect and clipped to rounded corners. The border is drawn after
     * restore, so the clip does not cut it, and is inset by its stroke width.
     */
    private fun drawIcon(canvas: Canvas, bitmap: Bitmap, rectF: RectF, alpha: Float) {
        iconPaint.alpha = (alpha * 255).toInt()
        iconClipRect.set(rectF.left + iconBorderWidth, rectF.top + iconBorderWidth, rectF.right - iconBorderWidth, rectF.bottom - iconBorderWidth)
        canvas.save()
        canvas.clipPath(PathUtils.getRoundRectPath(iconClipPath, rectF, iconRadius))
        iconSrcRect.set(0, 0, bitmap.width, bitmap.height)
        canvas.drawBitmap(bitmap, iconSrcRect, rectF, iconPaint)
        canvas.restore()
        canvas.drawRoundRect(iconClipRect, iconRadius, iconRadius, iconBorderPaint)
    }

    /**
     * Recomputes the area width from the view width and draws six placeholder bars with icon slots
     * in the bar background color. It then draws three dashed lines, at 12% of barHeight, halfway
     * down and at the bottom, each with a rounded mark in the label column.
     */
    private fun drawGrid(canvas: Canvas) {
        barAreaWidth = viewWidth - barAreaMarginStart - barAreaMarginEnd
        barSpacing = (barAreaWidth - barWidth * 6) / 5
        for (i in 0 until 6) {
            val rectF = getBarRect(i, barSpacing)
            canvas.drawRoundRect(rectF, barRadius, barRadius, barPaint)
            canvas.drawRoundRect(getIconRect(i, barSpacing), iconRadius, iconRadius, barPaint)
        }
        val yValues = floatArrayOf(0.120000005f * barHeight, (0.120000005f * barHeight + barHeight) / 2, barHeight)
        for (i in yValues.indices) {
            val y = yValues[i]
            val startX = if (!isRtl) axesLineMarginStart else axesYSize + axesLineMarginEnd
            val endX = if (!isRtl) viewWidth - axesYSize - axesLineMarginEnd else viewWidth.toFloat() - axesLineMarginStart
            canvas.drawLine(startX, y, endX, y, axesLinePaint)
            val left = if (isRtl) 0.0f else viewWidth - axesYSize
            canvas.drawRoundRect(left, y - axisMarkHeight / 2, left + axesYSize, y + axisMarkHeight / 2, axisMarkRadius, axisMarkRadius, barPaint)
        }
    }

    /**
     * The previous state must be saved before any list is overwritten. The animated path runs only
     * when withAnim is set and earlier data exists; otherwise every slot maps one-to-one at full
     * scale and the chart redraws at once. barWidth defaults to the current width.
     */
    fun setData(
        valueList: List<List<Float>>,
        iconList: List<Bitmap?>?,
        axisMaxValue: Float,
        axisX: List<Pair<Int, String>>,
        axisY: List<Pair<Float, String>>,
        withAnim: Boolean,
        barWidth: Float = this.barWidth
    ) {
        gridOnly = false
        saveCurrentAsPrevious()
        newBarNum = valueList.size
        replaceContents(valueLists, valueList)
        iconBitmaps.clear()
        hasIcons = iconList != null
        if (iconList != null) iconBitmaps.addAll(iconList)
        replaceContents(axisXLabels, axisX)
        replaceContents(axisYLabels, axisY)
        this.barWidth = barWidth
        maxValue = axisMaxValue / scaleMaxValue
        if (withAnim && previousBarNum != 0) {
            drawBarNum = max(previousValueLists.size, newBarNum)
            startBarAnimation()
        } else {
            drawBarNum = newBarNum
            replaceContents(barSegments, valueLists.map { it.toMutableList() })
            replaceContents(barScales, MutableList(newBarNum) { 1.0f })
            replaceContents(barWidths, MutableList(newBarNum) { barWidth })
            replaceContents(activeIndices, (0 until newBarNum).toList())
            barSpacing = (barAreaWidth - barWidths.sum()) / 5
            invalidate()
        }
    }

    /**
     * Titles and formatter are used the next time the popup opens; an open popup gets the new
     * titles right away.
     */
    fun setPopupTitles(titles: List<String>, format: (Float) -> String) {
        popupTitles.clear()
        popupTitles.addAll(titles)
        valueFormatter = format
        popupWindow?.setTitles(popupTitles)
    }

    /**
     * Stores the scaled maxValue, so rescaling in prepareAnimation compares values in the same
     * units.
     */
    private fun saveCurrentAsPrevious() {
        replaceContents(previousValueLists, valueLists)
        replaceContents(previousIcons, iconBitmaps)
        previousBarNum = newBarNum
        previousMaxValue = maxValue
        previousBarWidth = barWidth
    }

    /**
     * Axes are drawn first so bars cover the dashed lines; icons are drawn last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (gridOnly) {
            drawGrid(canvas)
            return
        }
        drawAxes(canvas)
        drawBars(canvas)
        if (hasIcons) drawIcons(canvas)
    }

    /**
     * Start is the area's start margin plus the widths of all earlier slots plus one gap per
     * earlier slot. With 20px bars and 16px gaps, slot 2 starts 72px in. The result is the shared
     * tempRect, so callers must copy it before calling again.
     */
    private fun getBarRect(index: Int, spacing: Float): RectF {
        val startX = barAreaMarginStart + barWidths.subList(0, index).sum() + index * spacing
        tempRect.set(startX, 0.0f, barWidths[index] + startX, barHeight)
        mirrorRect(tempRect)
        return tempRect
    }

    /**
     * The icon is centred under its bar, iconMarginTop below the bars; it reuses the shared
     * labelRect.
     */
    private fun getIconRect(index: Int, spacing: Float): RectF {
        val barRect = getBarRect(index, spacing)
        val iconTop = barHeight + iconMarginTop
        labelRect.set((barRect.left + barRect.right) / 2.0f - iconSize / 2.0f, iconTop, (barRect.left + barRect.right) / 2.0f + iconSize / 2.0f, iconTop + iconSize)
        return labelRect
    }

    /**
     * The anchor is in window coordinates, with its top at the top of the segment stack. For
     * example, a total of 34 with maxValue 68 and barHeight 200 puts the top 100px below the
     * view's top.
     */
    private fun getPopupAnchor(index: Int): RectF {
        val loc = IntArray(2)
        getLocationInWindow(loc)
        val rect = RectF().apply {
            set(getBarRect(index, barSpacing))
            offset(loc[0].toFloat(), loc[1].toFloat())
        }
        rect.top = loc[1].toFloat() + (barHeight - barSegments[index].sum() / maxValue * barHeight)
        return rect
    }
    /**
     * Reflects the rect across the view width and keeps its width: left 10 and right 30 in a 100px
     * view become 70 and 90.
     */
    private fun mirrorRect(rectF: RectF) {
        if (isRtl) {
            val tmpLeft = rectF.left
            val tmpRight = rectF.right
            rectF.right = viewWidth - tmpLeft
            rectF.left = viewWidth - tmpLeft - (tmpRight - tmpLeft)
        }
    }

    /**
     * Height is the bars plus the icon row when icons are sized; without icons, an X-label row is
     * added when axesXSize is positive. Width uses the default measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val baseHeight = barHeight + if (iconSize > 0.0f) iconMarginTop + iconSize else 0.0f
        var finalHeight = (baseHeight + if (iconSize <= 0.0f && axesXSize > 0.0f) axesTextSize + axesTextXMargin else 0.0f).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), finalHeight)
    }

    /**
     * Sizes depend on the view width, so the area and spacing are recalculated here, and an open
     * popup is moved to its bar's new position.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
        barAreaWidth = viewWidth - barAreaMarginStart - barAreaMarginEnd
        recalcBarSpacing()
        if (touchEnabled && popupWindow?.isShowing == true) {
            selectedItemIndex?.let { showPopup(it) }
        }
    }

    /**
     * Returns the first slot whose bar rectangle, from the top to barHeight, contains the point
     * and which is visible and non-empty; touches on icons or labels match nothing.
     */
    fun findBarIndexAt(x: Float, y: Float): Int? {
        for (i in 0 until drawBarNum) {
            val rect = getBarRect(i, barSpacing)
            if (rect.contains(x, y) && barScales[i] > 0.0f && barSegments[i].sum() > 0.0f) return i
        }
        return null
    }
    /**
     * Colors are matched to segments by index from the bottom up.
     */
    fun setBarValueColor(barValueColorList: List<Int>) {
        barValueColors.clear()
        barValueColors.addAll(barValueColorList)
        invalidate()
    }

    /**
     * Pixel sizes are computed once from the application context.
     */
    companion object {
        private val touchSlop = DensityUtils.dpToPx(BaseApplication.appContext, 16.0f)
        private val axisMarkHeight = DensityUtils.dpToPx(BaseApplication.appContext, 13.0f)
        private val axisMarkRadius = DensityUtils.dpToPx(BaseApplication.appContext, 3.0f).toFloat()
    }

    interface BarItemSelectedListener {
    }
}
