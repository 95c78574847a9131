/*
 * Splits touch handling between this list and its parent by the direction of the drag. On every
 * down event the parent is told not to intercept. Each move event compares the whole distance from
 * the down point, so the decision can change during a gesture. Up and cancel return to the default
 * of keeping events for the list, and every event still goes to the normal dispatch.
 */
package com.oplus.phonemanager.clear.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import kotlin.math.abs

// Lets the parent intercept mostly horizontal drags and keeps the other gestures for this list.
class ViewPagerRecyclerView : COUIPercentWidthRecyclerView {

	private var mDownX = 0
	private var mDownY = 0

	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				mDownX = event.x.toInt()
				mDownY = event.y.toInt()
				parent.requestDisallowInterceptTouchEvent(true)
			}
			MotionEvent.ACTION_MOVE -> {
				val moveX = event.x.toInt()
				val moveY = event.y.toInt()
				// Down at (100,100) and a move to (130,110) gives dx 30 > dy 10, so the parent may
				// take over; equal distances keep the list in control.
				if (abs(moveX - mDownX) > abs(moveY - mDownY)) {
					parent.requestDisallowInterceptTouchEvent(false)
				} else {
					parent.requestDisallowInterceptTouchEvent(true)
				}
			}
			MotionEvent.ACTION_CANCEL -> {
				parent.requestDisallowInterceptTouchEvent(true)
			}
			MotionEvent.ACTION_UP -> {
				parent.requestDisallowInterceptTouchEvent(true)
			}
		}
		// The intercept flags only affect the parent, and this view still handles every event
		// itself.
		return super.dispatchTouchEvent(event)
	}

	@JvmOverloads constructor(context: Context) : super(context)
	@JvmOverloads constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
			super(context, attrs, defStyleAttr)
}
