/*
 * Shrinks an attached background view while the list is pulled past its top, so the background
 * follows the overscroll. setBgView attaches the view, and overScrollBy resizes it on each
 * overscroll step.
 */
package com.oplus.phonemanager.clear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ClearWhiteBgListView extends ListView {
    private int baseHeight;
    private View bgView;

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        if (bgView != null) {
            // The list height is captured on the first overscroll with a view attached and used as
            // the background's full height; a height of 0 is retried next time.
            if (baseHeight == 0) {
                baseHeight = getHeight();
            }
            // Only top overscroll (scrollY at or below 0) resizes: with base 1000 and scrollY -50
            // the background becomes 950.
            if (baseHeight > 0 && scrollY <= 0) {
                ViewGroup.LayoutParams lp = bgView.getLayoutParams();
                lp.height = baseHeight + scrollY;
                bgView.setLayoutParams(lp);
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public ClearWhiteBgListView(Context context) {
        super(context);
    }

    public ClearWhiteBgListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setBgView(View view) {
        bgView = view;
    }
}
