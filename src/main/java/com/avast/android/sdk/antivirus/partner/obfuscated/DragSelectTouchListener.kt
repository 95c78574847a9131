/*
 * Turns a drag across a RecyclerView into range-selection callbacks, scrolling the list while the
 * finger stays in the bottom zone or above the top. onInterceptTouchEvent feeds the gesture
 * detector, which reports down, tap and long press to the listener. Once the gesture is claimed,
 * onTouchEvent maps each move to the row under the finger, and updateSelectionRange reports only
 * the rows that changed. A caller must seed an anchor with setSelectionRange before moves report
 * anything, and must call updateScrollZones to place the bottom zone. Lifting or cancelling clears
 * the anchor, so each drag needs a fresh seed.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.OverScroller

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

open class DragSelectTouchListener(
    mContext: Context,
    rv: RecyclerView,
    listener: OnDragSelectListener?
) : RecyclerView.OnItemTouchListener {

    private val mRecyclerView: RecyclerView = rv
    private val mListener: OnDragSelectListener?
    private val mGestureDetector: GestureDetector

    private var mTopBoundFrom: Int = 0
    private var mTopBoundTo: Int = 0
    private var mBottomBoundFrom: Int = 0
    private var mBottomBoundTo: Int = 0
    private var isScrollingUp: Boolean = false
    private var isScrollingDown: Boolean = false

    private val mEnableTopScroll: Boolean
    private val mEnableBottomScroll: Boolean
    /**
     * mStartPosition and mEndPosition hold the range last reported; the reference pair holds the
     * anchor and the row under the finger. A -1 in any of them means no drag selection is active.
     */
    private var mStartPosition = 0
    private var mEndPosition: Int = 0
    private var mReferenceStartPosition: Int = 0
    private var mReferenceEndPosition: Int = 0
    private var isSelected: Boolean = false
    // Step in dp: with density 2.0 it is 14 px per frame.
    private var mScrollAmount: Int = (7 * Resources.getSystem().displayMetrics.density).toInt()
    private var mScrollDistance: Int = 0
    private val mAutoScrollDistance: Int
    private var mRatio: Float = 0.toFloat()
    private var mLastX: Float = 0.toFloat()
    private var mLastY: Float = 0.toFloat()
    private val mTopPadding = 0
    private val mBottomPadding = 0
    private var mAutoScroller: OverScroller? = null

    /**
     * Frame loop that runs while the scroller is unfinished: it scrolls by the current step,
     * clamped to mScrollAmount either way. It then reselects at the last finger point, because
     * rows move under a finger that stays still.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            mAutoScroller?.let {
                if (it.computeScrollOffset()) {
                    val distance = if (mScrollDistance > 0)
                        Math.min(mScrollDistance, mScrollAmount)
                    else
                        Math.max(mScrollDistance, -mScrollAmount)
                    mRecyclerView.scrollBy(0, distance)
                    if (mLastX != Float.MIN_VALUE && mLastY != Float.MIN_VALUE) {
                        selectItemAt(mRecyclerView, mLastX, mLastY)
                    }
                    ViewCompat.postOnAnimation(mRecyclerView, this)
                }
            }
        }
    }

    init {
        val density = Resources.getSystem().displayMetrics.density
        mEnableTopScroll = true
        mEnableBottomScroll = true
        // Zone depth in dp: with density 2.0 it is 112 px.
        mAutoScrollDistance = (56 * density).toInt()
        this.mListener = listener
        this.mGestureDetector = GestureDetector(mContext, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                val view = mRecyclerView.findChildViewUnder(e.x, e.y)
                // The listener's onItemDown result decides whether this touch counts as handled;
                // with no row under the point, or no listener, it is false.
                return view?.let { mListener?.onItemDown(it, mRecyclerView.getChildLayoutPosition(it), e) } ?: false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val view = mRecyclerView.findChildViewUnder(e.x, e.y)
                return view?.let { mListener?.onTap(it, mRecyclerView.getChildLayoutPosition(it), e) } ?: false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                val view = mRecyclerView.findChildViewUnder(e.x, e.y)
                view?.let { mListener?.onLongPressItem(it, mRecyclerView.getChildLayoutPosition(it)) }
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }
        })
        reset()
    }

    /**
     * Example: setSelectionRange(5, true) seeds anchor 5. Moving to row 8 reports (6, 8, true),
     * and going back to row 6 reports (7, 8, false). Going up to row 3 then reports (3, 4, true)
     * and (6, 6, false). Leaving rows are always reported with false.
     */
    private fun updateSelectionRange() {
        if (mListener == null) {
            return
        }

        if (mReferenceStartPosition == -1 || mReferenceEndPosition == -1) {
            return
        }

        val newStart = min(mReferenceStartPosition, mReferenceEndPosition)
        val newEnd = max(mReferenceStartPosition, mReferenceEndPosition)

        // Only the ranges that entered or left the selection since the last update are reported
        if (newStart < mStartPosition) {
            mListener.onSelectionChanged(newStart, mStartPosition - 1, isSelected)
        } else if (newStart > mStartPosition) {
            mListener.onSelectionChanged(mStartPosition, newStart - 1, false)
        }

        if (newEnd > mEndPosition) {
            mListener.onSelectionChanged(mEndPosition + 1, newEnd, isSelected)
        } else if (newEnd < mEndPosition) {
            mListener.onSelectionChanged(newEnd + 1, mEndPosition, false)
        }

        mStartPosition = newStart
        mEndPosition = newEnd
    }

    /**
     * Sets the step from the finger's y: a scaled step inside a zone, the full step past an edge,
     * negative for upward. Any other y stops scrolling and clears the last point. The flags let
     * startAutoScroll run once per zone entry; later moves only change mScrollDistance.
     */
    private fun handleDragMove(e: MotionEvent) {
        if (e.y.toInt() in mTopBoundFrom..mTopBoundTo) {
            mLastX = e.x
            mLastY = e.y
            mRatio = (mTopBoundTo - e.y.toInt()) / (mTopBoundTo - mTopBoundFrom).toFloat()
            mScrollDistance = (mScrollAmount * mRatio * -1.0f).toInt()
            if (!isScrollingUp) {
                isScrollingUp = true
                startAutoScroll()
            }
        } else if (mEnableTopScroll && e.y.toInt() < mTopBoundFrom) {
            mLastX = e.x
            mLastY = e.y
            mScrollDistance = -1 * mScrollAmount
            if (!isScrollingUp) {
                isScrollingUp = true
                startAutoScroll()
            }
        } else if (e.y.toInt() in mBottomBoundFrom..mBottomBoundTo) {
            mLastX = e.x
            mLastY = e.y
            // With height 1000 px and density 2.0 the zone spans 888..1000, so y 944 gives ratio
            // 0.5 and a step of 7 px per frame.
            mRatio = (e.y.toInt() - mBottomBoundFrom) / (mBottomBoundTo - mBottomBoundFrom).toFloat()
            mScrollDistance = (mScrollAmount * mRatio).toInt()
            if (!isScrollingDown) {
                isScrollingDown = true
                startAutoScroll()
            }
        } else if (mEnableBottomScroll && e.y.toInt() > mBottomBoundTo) {
            mLastX = e.x
            mLastY = e.y
            mScrollDistance = mScrollAmount
            if (!isScrollingDown) {
                isScrollingDown = true
                startAutoScroll()
            }
        } else {
            isScrollingDown = false
            isScrollingUp = false
            mLastX = Float.MIN_VALUE
            mLastY = Float.MIN_VALUE
            stopAutoScroll()
        }
    }

    /**
     * Runs on lift, cancel and second-pointer lift. Setting every position to -1 makes
     * updateSelectionRange ignore moves until setSelectionRange runs again.
     */
    private fun reset() {
        mStartPosition = -1
        mEndPosition = -1
        mReferenceStartPosition = -1
        mReferenceEndPosition = -1
        isScrollingUp = false
        isScrollingDown = false
        mLastX = Float.MIN_VALUE
        mLastY = Float.MIN_VALUE
        stopAutoScroll()
    }

    private fun startAutoScroll() {
        if (mAutoScroller == null) {
            mAutoScroller = OverScroller(mRecyclerView.context, LinearInterpolator())
        }
        mAutoScroller?.let {
            if (it.isFinished) {
                mRecyclerView.removeCallbacks(autoScrollRunnable)
                // The 5000 px over 100000 ms scroll only keeps computeScrollOffset true for the
                // runnable, which scrolls by mScrollDistance rather than by the scroller's
                // progress. A running scroller is left alone.
                it.startScroll(0, it.currY, 0, 5000, 100000)
                ViewCompat.postOnAnimation(mRecyclerView, autoScrollRunnable)
            }
        }
    }

    private fun stopAutoScroll() {
        if (mAutoScroller?.isFinished == false) {
            mRecyclerView.removeCallbacks(autoScrollRunnable)
            mAutoScroller?.abortAnimation()
        }
    }

    private var mLastRawY = 0f
    private fun update(rv: RecyclerView, e: MotionEvent, isAutoScroll: Boolean = false) {
        // During auto-scroll the runnable selects from the stored point, so here the finger
        // selects only when no scroll is active.
        if (!isScrollingUp && !isScrollingDown) {
            selectItemAt(rv, e.x, e.y)
        }
        if (isAutoScroll) {
            handleDragMove(e)
        }
    }

    /**
     * When no child lies under the point during auto-scroll, a LinearLayoutManager's last visible
     * row (scrolling down) or first visible row (scrolling up) stands in, so the range keeps
     * growing past gaps. An unchanged position triggers no update.
     */
    private fun selectItemAt(rv: RecyclerView, x: Float, y: Float) {
        rv.findChildViewUnder(x, y)?.let {
            val position = rv.getChildAdapterPosition(it)
            if (position != RecyclerView.NO_POSITION && mReferenceEndPosition != position) {
                mReferenceEndPosition = position
                updateSelectionRange()
            }
        } ?: run {
            if (isScrollingUp || isScrollingDown) {
                val layoutManager = rv.layoutManager
                if (layoutManager !is LinearLayoutManager) return
                val position = if (isScrollingDown)
                    layoutManager.findLastVisibleItemPosition()
                else
                    layoutManager.findFirstVisibleItemPosition()
                if (position != RecyclerView.NO_POSITION && mReferenceEndPosition != position) {
                    mReferenceEndPosition = position
                    updateSelectionRange()
                }
            }
        }
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> reset()

            MotionEvent.ACTION_DOWN -> {
                mLastRawY = e.rawY
                update(rv, e)
            }

            MotionEvent.ACTION_MOVE -> {
                val rawY = e.rawY
                // mLastRawY is set only on ACTION_DOWN, so the 20 px threshold is measured from
                // the press point in screen coordinates. Moves inside it select rows but never
                // start auto-scroll.
                val shouldTriggerDragSelect = abs(mLastRawY - rawY) > 20f
                update(rv, e, shouldTriggerDragSelect)
            }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return mGestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    /**
     * Updates the bottom auto-scroll zone.
     *
     * @param height View height in px.
     */
    fun updateScrollZones(height: Int) {
        val bottomPadding = mBottomPadding
        mBottomBoundFrom = height - bottomPadding - mAutoScrollDistance
        mBottomBoundTo = height - bottomPadding
    }

    /**
     * Seeds the anchor and the reported range at start, so the first move reports only rows beyond
     * it. isSelected is the value sent for rows that enter the range.
     */
    fun setSelectionRange(start: Int, isSelected: Boolean) {
        mStartPosition = start
        mEndPosition = start
        mReferenceStartPosition = start
        mReferenceEndPosition = start
        this.isSelected = isSelected
    }

    interface OnDragSelectListener {
        fun onTap(view: View?, position: Int, event: MotionEvent): Boolean
        fun onItemDown(view: View?, position: Int, event: MotionEvent): Boolean
        fun onLongPressItem(view: View?, position: Int)
        fun onSelectionChanged(start: Int, end: Int, isSelected: Boolean)
    }

    companion object {
    }
}
