/*
 * A ListView that never consumes touch events and measures tall enough to hold every row.
 */
package com.oplus.phonemanager.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomForScrollListView extends ListView {
    public CustomForScrollListView(Context context) {
        super(context);
    }

    public CustomForScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomForScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unhandled by the list, so it passes back to the parent.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is Integer.MAX_VALUE >> 2, which fits a MeasureSpec size; with AT_MOST, the
        // list sums all row heights instead of clipping to the given height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
