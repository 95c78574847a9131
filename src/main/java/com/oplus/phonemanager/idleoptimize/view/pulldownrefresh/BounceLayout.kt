/*
 * Wraps a scrolling target in a FrameLayout that overscrolls with growing resistance when the
 * target sits at its top or bottom edge, and drives a pull-to-refresh loading view from that
 * overscroll. dispatchTouchEvent tracks the active pointer and asks the forwarding helper whether
 * the gesture bounces. shouldInterceptMove decides whether an edge is reached, and
 * applyBounceOffset turns finger movement into a damped bounceOffset that is shown through
 * scrollTo. On release the Scroller animates either back to zero or to the refresh position, and
 * computeScroll mirrors each frame into bounceOffset and the loading view, firing the refresh
 * callback once. Until the forwarding helper, handler and target are all set, touches go straight
 * to FrameLayout.
 */
package com.oplus.phonemanager.idleoptimize.view.pulldownrefresh

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Scroller
import com.avast.android.sdk.antivirus.partner.obfuscated.BounceCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.BounceHandler
import com.avast.android.sdk.antivirus.partner.obfuscated.EmphasizedInterpolator
import com.avast.android.sdk.antivirus.partner.obfuscated.EventForwardingHelper
import com.support.scrollview.R
import kotlin.math.abs

class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var forwardingHelper: EventForwardingHelper? = null

    private var bounceCallBack: BounceCallback? = null

    /**
     * Copied from the loading view's isRefreshing on each ACTION_DOWN; while it is true, moving
     * back toward zero skips dampingCoefficient in applyBounceOffset.
     */
    private var canPullFromTop = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Y of the first pointer at ACTION_DOWN; lastMoveY falls back to it when the active pointer is
     * lifted.
     */
    private var primaryDownY = 0f

    /**
     * Set once the refresh callback has fired, so startRefresh runs at most once until
     * setRefreshCompleted clears it.
     */
    private var willResponseAction = false
    private var bounceHandler: BounceHandler? = null
    private var bounceTarget: View? = null
    /**
     * Y of the active pointer at the previous move; currentY minus this is the per-event drag, and
     * its sign separates pulling from pushing.
     */
    private var lastMoveY = 0f
    private var loadingView: BaseLoadingView? = null
    private var vibrateEnabled = true
    /**
     * Set on pointer down or up, so the next ACTION_MOVE re-anchors lastMoveY to the active
     * pointer instead of jumping by the gap between fingers.
     */
    private var pendingAnchor = false
    /**
     * When true the layout never scrolls; the loading view still gets the offsets, and release
     * fires the refresh callback directly.
     */
    private var disallowBounce = false
    private var scroller: Scroller? = null
    private var touchSlop = 0
    /**
     * Current overscroll in pixels; positive means the content moved down (scrollY negative),
     * since it is applied as scrollTo(0, -bounceOffset).
     */
    private var bounceOffset = 0f
    /**
     * Height from the last onSizeChanged, used as the denominator of the damping ratio; it stays
     * zero until the first size change.
     */
    private var viewHeight = 0f
    /**
     * True while a finger drives the offset or after computeScroll has fired a refresh;
     * computeScroll does nothing while it is set.
     */
    private var isBouncing = false
    /**
     * Used directly as a pointer index for getY, not as a pointer id.
     */
    private var activePointerId = 0
    /**
     * Copied into isDispatching when a move does not bounce; false keeps later moves of the same
     * gesture eligible for bouncing.
     */
    private var dispatchAble = true

    /**
     * 下拉移动指数，指数越大阻力越大
     */
    private var dampingCoefficient = 2.5f

    /**
     * 底部滚动的事件是否交由底View处理
     */
    private var isFooter = false
    private var currentY = 0f
    /**
     * Set when a move was judged not to bounce; until the next ACTION_DOWN or release, later moves
     * bounce only if isBouncing is already true.
     */
    private var isDispatching = false

    /**
     * 事件分发开始刷新临界距离
     */
    var mDragDistanceThreshold = 0
        set(value) {
            field = value
            // Reaches only the loading view attached at this moment; setLoadingView does not copy
            // it, so a view set later keeps its own threshold.
            loadingView?.setMDragDistanceThreshold(value)
        }

    /**
     * 回弹布局可以回弹的最大值
     */
    var mMaxDragDistance = 0
    private var supportBottomBounce = false

    /**
     * Returns true when the move should reach the children unchanged and false when
     * applyBounceOffset should take it; pulling means the finger moved down since lastMoveY.
     */
    private fun shouldInterceptMove(movingY: Float): Boolean {
        val isPulling = lastMoveY < movingY
        // Once any overscroll exists, every move keeps bouncing, so the offset can shrink back to
        // zero.
        if (scrollY != 0) {
            return false
        }
        //当移动到头或者到尾的时候此时应该让头部的View进行移动，如此高处做限定
        if (isPulling && bounceHandler!!.isAtTop(bounceTarget!!)) {
            // A header bounces (false) when pulled down at the top; a footer lets the move
            // through.
            return isFooter
        }
        if (!isPulling && bounceHandler!!.isAtBottom(bounceTarget!!)) {
            // scrollY is zero at this point, so with bottom bounce enabled the result is false and
            // the push bounces.
            return if (supportBottomBounce) {
                if (scrollY >= 0 || isFooter) {
                    false
                } else {
                    true
                }
            } else {
                // Without bottom bounce, a push up at the bottom bounces only a footer.
                !isFooter
            }
        }
        // No vertical change returns false, so applyBounceOffset runs with a zero delta.
        if (lastMoveY == movingY) {
            return false
        }
        // Away from both edges, moves pass through unless bouncing is disallowed while an offset
        // is still held.
        return if (disallowBounce && bounceOffset != 0f) {
            false
        } else {
            true
        }
    }

    /**
     * Adds the finger delta to bounceOffset, with resistance that grows as the offset nears the
     * view height. With viewHeight 1000, bounceOffset 200, delta 30 and dampingCoefficient 2.5,
     * the divisor is 1/(1-0.2)*2.5 = 3.125, so the offset grows by 9.6. While refreshing, a header
     * pushed up or a footer pulled down skips dampingCoefficient and is scaled only by 1 minus the
     * ratio.
     */
    private fun applyBounceOffset() {
        isBouncing = true
        val y = currentY - lastMoveY
        var abs = abs(bounceOffset / viewHeight)
        if (abs == 1f) {
            abs = Int.MAX_VALUE.toFloat()
        }

        val move =
            if (if (isFooter) {
                    if (canPullFromTop && y > 0) false else true
                } else {
                    if (canPullFromTop && y < 0) false else true
                }
            ) {
                y / (1 / (1 - abs) * dampingCoefficient)
            } else {
                y / (1 / (1 - abs))
            }
        val offset = bounceOffset + move
        // A delta that would carry the offset across zero stops it at zero, so one move cannot
        // switch between header and footer overscroll; otherwise the offset is capped only from
        // above, at mMaxDragDistance.
        bounceOffset =
            if (bounceOffset * offset < 0f) {
                0f
            } else {
                offset.coerceAtMost(mMaxDragDistance.toFloat())
            }
        // With disallowBounce the content stays put and only the loading view sees the offset.
        if (!disallowBounce) {
            scrollTo(0, (-bounceOffset).toInt())
        }
        // The anchor is now current, so later moves use the normal delta.
        pendingAnchor = false
        loadingView?.onDragOffsetChanged(bounceOffset)
    }

    private fun vibrateOnBounce() {
        // vibrateEnabled comes from the style attribute read in init and defaults to true.
        if (vibrateEnabled) {
            performHapticFeedback(307)
        }
    }

    /**
     * Applies each Scroller frame started on release or in setRefreshCompleted; it is skipped
     * while isBouncing, so neither a finger drag nor a fired refresh is overridden.
     */
    override fun computeScroll() {
        if (isBouncing) {
            return
        }
        if (scroller != null && scroller!!.computeScrollOffset()) {
            // The offset is the negated scroll, matching scrollTo(0, -bounceOffset) in
            // applyBounceOffset.
            bounceOffset = -scroller!!.currY.toFloat()
            scrollTo(0, scroller!!.currY)
            invalidate()
            val loadingView = loadingView
            if (loadingView != null) {
                loadingView.onDragOffsetChanged(bounceOffset)
                // 根据临界条件进行满足回弹之后的动画。否则只是回弹。不执行回调
                if (loadingView.isAtRefreshThreshold && !willResponseAction) {
                    // For a header released past the threshold, the scroll ends at scrollY =
                    // -mDragDistanceThreshold, where the offset equals the threshold; setting
                    // isBouncing then makes later computeScroll calls return early until release
                    // or completion.
                    bounceCallBack?.startRefresh()
                    isBouncing = true
                    willResponseAction = true
                }
            }
        }
    }

    /**
     * Every path except the early returns in ACTION_MOVE ends in exactly one
     * super.dispatchTouchEvent, so children see every event this layout does not consume.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // 当获取不到事件分发帮助类或者bounceHandler或者bounceTarget时，直接交由父类分发
        if (forwardingHelper == null || bounceHandler == null || bounceTarget == null) {
            return super.dispatchTouchEvent(event)
        }

        //当前回弹容器事件
        when (event.actionMasked) {
            //当分发事件为第一次按下
            MotionEvent.ACTION_DOWN -> {
                Log.d("TestScroll", "ENTER ACTION_DOWN")
                // 重置滑动分发事件指向
                isDispatching = false
                // 记录主要触碰的屏幕分类id
                activePointerId = 0
                // 记录当前滑动的Y坐标
                downY = event.y
                // 记录当前主要滑动X坐标
                downX = event.x
                // 记录当前主要触碰的点的Y坐标
                primaryDownY = event.y
                // 设置初始位置和移动的坐标

                lastMoveY = downY
                // 记录当前是否处于刷新状态

                loadingView?.let {
                    // A gesture that starts during a refresh may push back without extra damping.
                    canPullFromTop = it.isRefreshing
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                //设置主要触控屏幕分类id，而不是第一触控屏幕（多指）
                activePointerId = event.actionIndex
                // The index of the new pointer becomes the active index for later getY calls.
                lastMoveY = event.getY(activePointerId)
                pendingAnchor = true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                pendingAnchor = true
                // With two pointers down, lifting either one leaves one pointer, so tracking
                // returns to index 0 and the first down Y.
                if (event.pointerCount == 2) {

                    activePointerId = 0
                    lastMoveY = primaryDownY
                } else if (activePointerId == event.actionIndex) {
                    activePointerId = 0
                    lastMoveY = primaryDownY
                } else {
                    // Another pointer was lifted; with three pointers the active index becomes 1.
                    activePointerId = event.pointerCount - 2
                }
            }
            // 手指离开屏幕或者被中断时
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 当前么有进行回弹
                isBouncing = false
                //设置滑动分发事件指向
                isDispatching = false

                val loadingView = loadingView
                // tryStartRefresh may change the loading view's state; DefaultHeader moves to
                // refreshing here.
                val doubleDrag = loadingView != null && loadingView.tryStartRefresh()
                // 当执行刷新临界值满足之后。
                // 并且设置不需要回弹，则直接进行刷新回弹，不开启动画，当结束刷新之后在执行恢复到原先自动收缩的边界值。也就是不可滑动回弹
                if (doubleDrag) {
                    if (disallowBounce) {
                        //不可滑动回弹
                        if (!willResponseAction) {
                            // willResponseAction limits the callback to one call until
                            // setRefreshCompleted.
                            bounceCallBack?.startRefresh()
                            willResponseAction = true
                        }
                    } else {
                        // 需要执行滑动回弹，则需要通过loadingView开启动画，当下拉临界距离大于自身高度的情况下
                        // 则remove当前事件，执行动画滑动回弹返回到规定的刷新调价刷新位置
                        this.loadingView?.releaseToRefresh()
                        if (isFooter) {
                            // A footer ends at scrollY = mDragDistanceThreshold instead.
                            scroller?.startScroll(0, scrollY, 0, -(scrollY - mDragDistanceThreshold), 800)
                        } else {
                            // Ends at scrollY = -mDragDistanceThreshold: from scrollY -300 with
                            // threshold 200, dy is 100, leaving the header held at 200 until
                            // setRefreshCompleted.
                            scroller?.startScroll(0, scrollY, 0, -(scrollY + mDragDistanceThreshold), 800)
                        }
                        invalidate()
                    }
                } else {
                    //当不满足刷新事件临界值
                    //如果此时回弹已经发生执行回弹震动
                    if (supportBottomBounce && scrollY > 0) {
                        // On release, only an overscroll with scrollY above zero vibrates.
                        vibrateOnBounce()
                    }
                    // 不满足打到开始动画的临界值，执行滑动收缩回弹，返回起始位置
                    scroller?.startScroll(0, scrollY, 0, -scrollY, 800)
                    // Animates back to scrollY 0 over 800 ms; computeScroll passes each frame to
                    // the loading view.
                    invalidate()//重绘所有View
                }
            }

            MotionEvent.ACTION_MOVE -> {
                Log.d("TestScroll", "ENTER ACTION_MOVE")
                //获取主要触控点的Y轴坐标
                currentY = event.getY(activePointerId)

                // After a pointer change the delta for this move is zero.
                if (pendingAnchor) {
                    lastMoveY = currentY
                }
                // 已滑动到最大回弹距离
                if (abs(scrollY) >= mMaxDragDistance) {
                    // At the maximum, a header still moving down or a footer still moving up is
                    // consumed here and does not reach the children; moves back toward zero fall
                    // through. With mMaxDragDistance left at 0, this check runs on every move.
                    if (isFooter && lastMoveY >= event.getY(activePointerId)) {
                        if (pendingAnchor) {
                            pendingAnchor = false
                        }
                        return true
                    }
                    if (!isFooter && lastMoveY <= event.getY(activePointerId)) {
                        if (pendingAnchor) {
                            pendingAnchor = false
                        }
                        return true
                    }
                }

                // Reads as (shouldBounce && !isDispatching) || isBouncing, so a drag that is
                // already bouncing keeps bouncing even if the helper now says no.
                return if (forwardingHelper!!.shouldBounce(
                        downX,
                        downY,
                        event.x,
                        event.y
                    ) && !isDispatching || isBouncing
                ) {
                    //当前没有在执行拉伸动画的指令，或者已经执行刷新之后，随着移动而处理拉伸动画
                    if (shouldInterceptMove(event.getY(activePointerId))) {
                        //当前到头或者到尾，或者上移到距离起点为0
                        lastMoveY = currentY
                        // Edge not reached in the bouncing direction: only the anchor moves, and
                        // the offset is unchanged.
                        super.dispatchTouchEvent(event)
                    } else {
                        //不满足临界点则拉伸
                        applyBounceOffset()
                        // The offset was just updated from the old anchor, so the anchor moves
                        // only afterwards.
                        lastMoveY = currentY
                        super.dispatchTouchEvent(event)
                    }
                } else {
                    //没有在指定目录执行拉伸动画
                    isDispatching = dispatchAble
                    // With dispatchAble true, the rest of the gesture is left to the children
                    // until the next ACTION_DOWN or release.
                    lastMoveY = currentY
                    super.dispatchTouchEvent(event)
                }
            }

            else -> {}
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Both must be non-null for any bounce handling; isAtTop and isAtBottom are asked about
     * bounceTarget.
     */
    fun setBounceHandler(bounceHandler: BounceHandler?, bounceTarget: View?) {
        this.bounceHandler = bounceHandler
        this.bounceTarget = bounceTarget
    }

    /**
     * The loading view attaches itself to parent through setParent; it is told not to translate
     * only if disallowBounce is already set, so setDisallowBounce must come first.
     */
    fun setLoadingView(loadingView: BaseLoadingView?, parent: ViewGroup?) {
        this.loadingView = loadingView
        if (loadingView != null) {
            loadingView.setParent(parent)
            if (disallowBounce) {
                loadingView.setCanTranslation(false)
            }
        }
    }

    /**
     * Called when the refresh work finishes: it resets the loading view and flags, then either
     * zeroes the offset at once or scrolls back to 0 over 500 ms.
     */
    fun setRefreshCompleted() {
        loadingView?.refreshCompleted()
        willResponseAction = false
        isBouncing = false
        if (disallowBounce) {
            //对应达到临界点，直接刷新不回弹
            bounceOffset = 0f
            loadingView?.onDragOffsetChanged(bounceOffset)
        } else {
            //当已经是执行了刷新的View下方执行动画，将以滑动按照时间的间隔向上移动。然后回到可以刷新的临界位置。
            //将可以刷新的临界距离滑动值恢复为0.
            loadingView?.post {
                // Runs on a later pass of the UI thread; isBouncing was cleared above, so
                // computeScroll applies these frames.
                scroller?.startScroll(0, scrollY, 0, -scrollY, 500)
                invalidate()
            }
        }
    }

    init {
        scroller = Scroller(context, EmphasizedInterpolator())
        touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
        val attributesArray =
            context.obtainStyledAttributes(attrs, R.styleable.COUIScrollView, defStyleAttr, 0)
        // Vibration on bounce defaults to on unless the style attribute turns it off.
        vibrateEnabled =
            attributesArray.getBoolean(
                R.styleable.COUIScrollView_couiScrollViewEnableVibrator,
                true
            )
        attributesArray.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // After a bounce (non-zero offset), the up or cancel is intercepted, so children
            // receive a cancel instead of completing a click.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> return bounceOffset != 0f || super.onInterceptTouchEvent(
                ev
            )

            else -> {}
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Making this layout and every child clickable means something consumes ACTION_DOWN, so
        // the rest of the gesture keeps arriving here.
        isClickable = true
        val childCount = childCount
        for (i in 0 until childCount) {
            if (getChildAt(i) != null && !getChildAt(i).isClickable) {
                getChildAt(i).isClickable = true
            }
        }
        // Denominator for the damping ratio in applyBounceOffset.
        viewHeight = h.toFloat()
    }

    fun setBounceCallBack(bounceCallBack: BounceCallback?) {
        this.bounceCallBack = bounceCallBack
    }

    fun setDampingCoefficient(mDampingCoefficient: Float) {
        dampingCoefficient = mDampingCoefficient
    }

    fun setDisallowBounce(mDisallowBounce: Boolean) {
        disallowBounce = mDisallowBounce
    }

    fun setDispatchAble(able: Boolean) {
        dispatchAble = able
    }

    fun setEventForwardingHelper(forwardingHelper: EventForwardingHelper?) {
        this.forwardingHelper = forwardingHelper
    }

    /**
     * A footer bounces on upward pushes at the bottom and uses the positive-scroll refresh
     * position on release.
     */
    fun setIsFooter(isFooter: Boolean) {
        this.isFooter = isFooter
    }

    fun setSupportBottomBounce(enable: Boolean) {
        supportBottomBounce = enable
    }
}
