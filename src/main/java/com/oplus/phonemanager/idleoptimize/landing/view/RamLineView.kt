/*
 * Draws an animated RAM usage polyline whose points sit one eleventh of the axis apart, mirrored
 * for right-to-left layouts, with a two-circle marker at the moving end. Callers load values with
 * setRamData and then call advanceState, which picks a state from the data size and the
 * drawFromStart flag and records a start time and duration. onDraw turns elapsed time into
 * progress, builds the path up to that progress, and keeps invalidating until the target fraction
 * is reached. In point-by-point mode it then advances pointIndex and notifies the
 * DrawPointListener; once the data runs out, it sets pendingNext so that a later advanceState call
 * continues from there.
 */
package com.oplus.phonemanager.idleoptimize.landing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenUtils
/**
 * RAM 折线图：根据布局方向从左到右或从右到左绘制
 */
class RamLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        // 折线图状态：初始状态
        private const val STATE_INIT = 1
        // 折线图状态：逐点绘制
        private const val STATE_DRAW_FIRST_3 = 2
        // 折线图状态：一次性绘制全部点
        private const val STATE_DRAW_ALL = 3

        /**
         * Total time for the all-at-once sweep in STATE_DRAW_ALL, in milliseconds.
         */
        private const val ANIM_DURATION = 1200

        // 逐点绘制时每个点的动画时长
        private const val POINT_ANIM_DURATION = 800L
    }

    /**
     * onPointDrawn fires each time a new point starts animating, from both advanceState and
     * onDraw, with that point's index and RAM fraction.
     */
    interface DrawPointListener {
        /**
         * 绘制点监听
         */
        fun onPointDrawn(index: Int, value: Float)
    }

    private val ramData by lazy { ArrayList<Float>() }

    // state可能的值：0（尚未设置），1（初始状态），2（逐点绘制），3（一次性绘制全部点）
    private var state = 0

    private var drawPointListener: DrawPointListener? = null

    // 当前正在绘制的点的下标
    private var pointIndex = 0

    // 本段动画的目标进度（0~1）
    private var visibleFraction = 0f

    // 当前动画的开始时间
    private var startTime: Long = 0

    // 当前动画的耗时时间
    private var duration: Long = 0

    // 当前绘制进度（0~1）
    private var progress: Float = 0f

    // 当前点的RAM百分比（0~1）
    private var currentValue: Float = 0f

    // 已绘制完现有的全部点，等待新数据
    private var pendingNext: Boolean = false

    // 起点留白
    private val spaceStart by lazy { ScreenUtils.dip2pxFloat(context, 4f) }
    // 终点留白
    private val spaceEnd by lazy { ScreenUtils.dip2pxFloat(context, 4f) }

    // 折线渐变的起止颜色
    private val polylineShaderStartColor by lazy { Color.parseColor("#00A1FF") }
    private val polylineShaderEndColor by lazy { Color.parseColor("#0066FF") }

    // 记录上次绘制时的布局方向，便于判断本次是否要更新Paint
    private var lastLayoutDirection: Int? = null

    /**
     * 折线图 - 折线的画笔
     */
    private val linePaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = ScreenUtils.dip2pxFloat(context, 4f)
            strokeCap = Paint.Cap.ROUND
            shader = getLinearGradient()
            // 记录当前的布局方向
            lastLayoutDirection = this@RamLineView.layoutDirection
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * 折线图 - 终点圆形的画笔
     */
    private val fillPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
        }
    }

    /**
     * The gradient spans the whole measured width and starts on the line's origin side, so it is
     * reversed in RTL; it reads measuredWidth at call time, so it depends on the view having been
     * measured.
     */
    private fun getLinearGradient(): LinearGradient {
        return if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            LinearGradient(
                measuredWidth.toFloat(), 0f, 0f, 0f, polylineShaderStartColor,
                polylineShaderEndColor, Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                0f, 0f, measuredWidth.toFloat(), 0f, polylineShaderStartColor,
                polylineShaderEndColor, Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * 折线图 - 绘制终点圆形的半径
     */
    private val polylineEndCircleBigRadius by lazy { ScreenUtils.dip2pxFloat(context, 4f) }
    private val polylineEndCircleSmallRadius by lazy { ScreenUtils.dip2pxFloat(context, 3f) }

    /**
     * 构造从左到右的PolyLine的Path对象
     */
    private fun buildPathLeftToRight(canvas: Canvas): Pair<Path, Pair<Float, Float>> {
        // 生成路径
        val path = Path()
        // 计算动画中的最后一个点，以便绘制底部自定义图标
        var lastPoint = Pair(0f, 0f)
        // 本次动画最新点的真实x坐标
        val newestPointReallyX = spaceStart + progress * (measuredWidth - spaceStart)
        // Walks the points in order until the first one past the animated x, and cuts that segment
        // at the animated x by linear interpolation. Example: previous point (10, 50), next point
        // (30, 30) and animated x 20 give the end point (20, 40).
        for ((index, value) in ramData.withIndex()) {
            // 真实坐标点
            val point = computePoint(index, value)
            // With empty data the path stays empty and the returned end point stays at (0, 0);
            // with progress 0 the cut falls on the first point.
            if (index == 0) {
                path.moveTo(point.first, point.second)
            } else {
                if (point.first > newestPointReallyX) {
                    // 本次画线终点的坐标
                    lastPoint = Pair(newestPointReallyX, lastPoint.second + (point.second - lastPoint.second)
                            * (newestPointReallyX - lastPoint.first) / (point.first - lastPoint.first))
                    path.lineTo(lastPoint.first, lastPoint.second)
                    break
                }
                path.lineTo(point.first, point.second)
            }
            lastPoint = point
        }
        return Pair(path, lastPoint)
    }

    private fun computePoint(index: Int, ramPercent: Float): Pair<Float, Float> {
        // Points sit xAxisLength / 11 apart, so indices 0 to 11 run from the start margin to the
        // end margin, and RTL mirrors this from the right edge. Example: a width of 230 px with 4
        // px margins gives a 222 px axis and a step of about 20.2 px.
        val xAxisLength = measuredWidth - spaceStart - spaceEnd
        val x = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            measuredWidth - index * (xAxisLength / 11) - spaceStart
        } else {
            index * (xAxisLength / 11) + spaceStart
        }
        // A higher RAM fraction draws higher up: 0.25 on a 100 px tall view gives y = 75.
        val y = (1 - ramPercent) * measuredHeight
        return Pair(x, y)
    }

    /**
     * 构造从右到左的PolyLine的Path对象
     */
    private fun buildPathRightToLeft(canvas: Canvas): Pair<Path, Pair<Float, Float>> {
        val path = Path()
        // 计算动画中的最后一个点，以便绘制底部自定义图标
        var lastPoint = Pair(0f, 0f)
        // 本次动画最新点的真实x坐标
        val newestPointReallyX = measuredWidth - (progress * (measuredWidth - spaceStart)) - spaceStart
        for ((index, value) in ramData.withIndex()) {
            // 真实坐标点
            val point = computePoint(index, value)
            if (index == 0) {
                path.moveTo(point.first, point.second)
            } else {
                // Here a point has passed the cut when its x is smaller, and proportion is how far
                // along the segment, measured from the previous point, the cut x lies.
                if (point.first < newestPointReallyX) {
                    // 本次画线终点的坐标
                    val proportion = (lastPoint.first - newestPointReallyX) / (lastPoint.first - point.first)
                    lastPoint = Pair(newestPointReallyX, lastPoint.second + (point.second - lastPoint.second) * proportion)
                    path.lineTo(lastPoint.first, lastPoint.second)
                    break
                }
                path.lineTo(point.first, point.second)
            }
            lastPoint = point
        }
        return Pair(path, lastPoint)
    }

    /**
     * 按进度混合渐变的起止颜色
     *
     * @param percent 终点坐标滑动进度，范围（0 ~ 1）
     * @return 混合颜色
     */
    fun blendColor(percent: Float): Int {
        // The components come back as floats from 0 to 1 and are interpolated linearly. Percent 0
        // gives the start color, 1 gives the end color, and 0.5 gives the midpoint of each
        // channel.
        val start = Color.valueOf(polylineShaderStartColor)
        val end = Color.valueOf(polylineShaderEndColor)
        val aStart = start.alpha()
        val rStart = start.red()
        val gStart = start.green()
        val bStart = start.blue()
        val aEnd = end.alpha()
        val rEnd = end.red()
        val gEnd = end.green()
        val bEnd = end.blue()
        return Color.argb(aStart + (aEnd - aStart) * percent,
                rStart + (rEnd - rStart) * percent,
                gStart + (gEnd - gStart) * percent,
                bStart + (bEnd - bStart) * percent)
    }

    /**
     * Clearing the data and returning to STATE_INIT makes onDraw draw nothing until advanceState
     * runs again; pointIndex and pendingNext keep their values.
     */
    fun reset() {
        ramData.clear()
        state = STATE_INIT
    }

    fun advanceState(drawFromStart: Boolean): Int {
        val oldState = state
        // Example: drawFromStart with 12 or more points sweeps the whole line at once; fewer than
        // 3 points leave the view idle; every other case, including drawFromStart with 3 to 11
        // points, draws point by point.
        state = when {
            drawFromStart && ramData.size >= 12 -> STATE_DRAW_ALL
            ramData.size < 3 -> STATE_INIT
            else -> STATE_DRAW_FIRST_3
        }
        // 更新动画进度、重新触发绘制
        when {
            state == STATE_INIT -> {
                this@RamLineView.invalidate()
            }
            state == STATE_DRAW_ALL -> {
                // 已变更为STATE_DRAW_ALL状态
                startTime = System.currentTimeMillis()
                duration = ANIM_DURATION.toLong()
                this@RamLineView.invalidate()
            }
            // Reached only in STATE_DRAW_FIRST_3. If the view was already in that state and this
            // is not a restart, drawing resumes only when onDraw has set pendingNext and new data
            // reaches beyond pointIndex; otherwise nothing is retriggered.
            oldState == STATE_DRAW_FIRST_3 && drawFromStart.not() -> {
                // 之前是STATE_DRAW_FIRST_3状态，本次仍是该状态，就判断是否要绘制新点
                if (pendingNext && ramData.size > pointIndex) {
                    currentValue = ramData[pointIndex]
                    // Backdated so that the elapsed-time formula in onDraw yields progress
                    // (pointIndex - 1)/11 rather than 0.
                    startTime = System.currentTimeMillis() - (pointIndex - 1) * POINT_ANIM_DURATION
                    duration = POINT_ANIM_DURATION
                    drawPointListener?.onPointDrawn(pointIndex, currentValue)
                    pendingNext = false
                    this@RamLineView.invalidate()
                }
            }
            else -> {
                // 从第1个点开始重新逐点绘制
                pointIndex = 1
                // Index 1 always exists here because STATE_DRAW_FIRST_3 needs at least three
                // points; point 0 is only the path start, so drawing begins with the segment to
                // point 1.
                currentValue = ramData[pointIndex]
                startTime = System.currentTimeMillis()
                duration = POINT_ANIM_DURATION
                drawPointListener?.onPointDrawn(pointIndex, currentValue)
                pendingNext = false
                this@RamLineView.invalidate()
            }
        }
        return state
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state == STATE_INIT) {
            return
        }

        // 更新进度
        if (state == STATE_DRAW_FIRST_3) {
            // Point by point, the target is pointIndex / 11 and progress grows by 1/11 per
            // POINT_ANIM_DURATION. Example: counting from the restart at point 1, pointIndex 3
            // stops at 3/11, which is reached 2400 ms after that start.
            visibleFraction = (pointIndex / 11f).coerceIn(0f, 1f)
            progress = (System.currentTimeMillis() - startTime).toFloat() / duration / 11f
        } else {
            visibleFraction = 1f
            // In STATE_DRAW_ALL the whole line is swept over ANIM_DURATION.
            progress = (System.currentTimeMillis() - startTime).toFloat() / duration
        }
        // Clamping keeps the cut within the axis even when frames arrive late or startTime lies in
        // the past.
        progress = progress.coerceIn(0f, 1f)

        // 判断是否需要刷新折线的渐变色
        if (lastLayoutDirection == null || lastLayoutDirection != layoutDirection) {
            // The first access here also runs the lazy initializer of linePaint, which records the
            // layout direction.
            linePaint.shader = getLinearGradient()
        }

        // 生成连续的Path对象，来画线
        var (path: Path, endPoint: Pair<Float, Float>) =
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                buildPathRightToLeft(canvas)
            } else {
                buildPathLeftToRight(canvas)
            }

        // 画线
        canvas.drawPath(path, linePaint)
        // 折线图 - 画终点圆形
        // 绘制大圆
        fillPaint.color = Color.WHITE
        // A white disc under a smaller disc in the gradient color reached so far forms the end
        // marker.
        canvas.drawCircle(endPoint.first, endPoint.second, polylineEndCircleBigRadius, fillPaint)
        // 绘制小圆
        fillPaint.color = blendColor(progress)
        canvas.drawCircle(endPoint.first, endPoint.second, polylineEndCircleSmallRadius, fillPaint)
        // A redraw is requested every frame until progress reaches the target fraction; only after
        // that is the next point considered.
        if (progress < visibleFraction) {
            this@RamLineView.invalidate()
            return
        }

        // pendingNext stops further increments once all loaded points are drawn; advanceState
        // clears it when more data has arrived.
        if (state == STATE_DRAW_FIRST_3 && !pendingNext) {
            // 已完成pointIndex个点的绘制
            pointIndex++
            if (pointIndex < ramData.size) {
                currentValue = ramData[pointIndex]
                drawPointListener?.onPointDrawn(pointIndex, currentValue)
                this@RamLineView.invalidate()
            } else {
                // Drawing waits here until advanceState resumes it with new data.
                pendingNext = true
            }
        }
    }

    fun setDrawPointListener(listener: DrawPointListener) {
        this.drawPointListener = listener
    }

    /**
     * Replaces the values without touching state or progress; the new data is picked up at the
     * next advanceState call or draw.
     */
    fun setRamData(data: ArrayList<Float>) {
        this.ramData.apply {
            clear()
            addAll(data)
        }
    }
}
