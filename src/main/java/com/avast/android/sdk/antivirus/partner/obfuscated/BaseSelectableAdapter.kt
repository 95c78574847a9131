/*
 * Adds drag-to-select to a RecyclerView adapter. It builds a DragSelectTouchListener that calls
 * back into this adapter and registers it on the RecyclerView. Subclasses store selection state
 * through isItemSelected and setItemSelected. A touch on an item's checkbox, found by checkboxId,
 * flips that item and starts the listener's selection range. When the listener reports a range
 * change, each item in it is written back, followed by notifyDataSetChanged unless a subclass opts
 * out. touchStartY carries the down position from ACTION_DOWN to later ACTION_MOVE handling.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.phonemanager.clear.R
import com.support.preference.R as PreferenceR

abstract class BaseSelectableAdapter<T : androidx.recyclerview.widget.RecyclerView.ViewHolder>(private val context: Context, recyclerView: androidx.recyclerview.widget.RecyclerView) : androidx.recyclerview.widget.RecyclerView.Adapter<T>(), DragSelectTouchListener.OnDragSelectListener {

    /**
     * Property initializers run before the init block, so the listener already exists when init
     * calls updateScrollZones on it.
     */
    private val dragSelectTouchListener: DragSelectTouchListener = DragSelectTouchListener(context, recyclerView, this)

    val dividerPadding: Int
    /**
     * Raw screen Y of the last ACTION_DOWN on a checkbox; onItemDown compares move events against
     * it.
     */
    private var touchStartY: Float = 0f

    init {
        // Scroll zones start out sized to the full display height; updateScrollZones can resize
        // them later.
        dragSelectTouchListener.updateScrollZones(context.resources.displayMetrics.heightPixels)
        dividerPadding = context.resources.getDimensionPixelSize(PreferenceR.dimen.coui_preference_divider_default_horizontal_padding)
        recyclerView.addOnItemTouchListener(dragSelectTouchListener)
    }

    /**
     * Decides how onTap delivers a tap: when true the raw event is forwarded to the view,
     * otherwise the view gets performClick.
     */
    open fun shouldDispatchTouch(): Boolean {
        return false
    }

    open fun checkboxId(): Int {
        return R.id.item_checkbox
    }

    /**
     * 判断触控点是否在view区域
     */
    fun isTouchInsideView(view: View, event: MotionEvent): Boolean {
        // The hit area is grown by 5dp on every side, so a touch just outside the checkbox still
        // counts.
        val padding = DensityUtils.dpToPx(context, 5f)
        val location = IntArray(2)
        // Screen coordinates are used because rawX and rawY are screen-relative; for a 40x40 view
        // at (100, 200) with a 10px pad, the rect is (90, 190)-(150, 250).
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height

        // Include padding when checking touch point to expand the hit area.
        val touchX = event.rawX
        val touchY = event.rawY
        val rect = Rect(
            left - padding,
            top - padding,
            right + padding,
            bottom + padding
        )
        return rect.contains(touchX.toInt(), touchY.toInt())
    }


    override fun onTap(view: View?, position: Int, me: MotionEvent): Boolean {
        if (shouldDispatchTouch()) {
            view?.dispatchTouchEvent(me)
        } else {
            view?.performClick()
        }
        // Always reports the tap as consumed.
        return true
    }

    override fun onSelectionChanged(start: Int, end: Int, isSelected: Boolean) {
        // The range is inclusive; if start is greater than end, the range is empty and nothing
        // changes.
        for (i in start..end) {
            setItemSelected(i, isSelected)
        }
        if (shouldNotifyDataSetChanged()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Null means the item has no selection state, and toggleCheckbox then does nothing.
     */
    abstract fun isItemSelected(position: Int): Boolean?

    abstract fun setItemSelected(position: Int, isSelected: Boolean)

    private fun toggleCheckbox(position: Int, checkBox: View) {
        val isItemSelected = isItemSelected(position) ?: return
        if (checkBox is CheckBox) {
            checkBox.isChecked = !isItemSelected
        } else if (checkBox is COUICheckBox) {
            checkBox.isChecked = !isItemSelected
        } else {
            // Any other view type is only logged, yet the selection range below is still started.
            PhoneManagerLog.warn(
                "BaseSelectableAdapter",
                "onItemTouch checkbox type: " + checkBox.javaClass.kotlin.simpleName
            )
        }
        // Starts the drag range at this item with its new state, so items dragged over take the
        // same state.
        dragSelectTouchListener.setSelectionRange(
            position,
            !isItemSelected
        )
    }

    override fun onItemDown(view: View?, position: Int, event: MotionEvent): Boolean {
        val checkboxView = view?.findViewById<View>(checkboxId())
        if (checkboxView != null && isTouchInsideView(
                checkboxView,
                event
            )
        ) {
            // Only DOWN and MOVE inside the checkbox are consumed; every other action falls
            // through to false.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.rawY
                    toggleCheckbox(position, checkboxView)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val touchY = event.rawY
                    // The threshold is 20 raw pixels from the down point; for example, a down at
                    // 500 and a move to 521 toggles.
                    if (Math.abs(touchStartY - touchY) > 20) {
                        toggleCheckbox(position, checkboxView)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun onLongPressItem(view: View?, position: Int) {

    }

    /**
     * Defaults to a full refresh after every range change.
     */
    open fun shouldNotifyDataSetChanged(): Boolean {
        return true
    }

    fun updateScrollZones(height: Int) {
        dragSelectTouchListener.updateScrollZones(height)
    }

    companion object
}
