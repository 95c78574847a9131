/*
 * Adapts a NestedScrollView to BaseScroller, reporting a fixed orientation value and whether the
 * view can scroll against a vertical distance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewScrollHelper extends BaseScroller<NestedScrollView> {
    public NestedScrollViewScrollHelper(NestedScrollView view) {
        super(view);
    }

    @Override
    public int getOrientation() {
        return 1;
    }

    @Override
    public boolean canScroll(int distanceX, int distanceY) {
        // A zero horizontal distance returns false before the vertical check runs.
        if (distanceX == 0) {
            return false;
        }
        // Direction is the negated sign of distanceY. A distanceY of 12 gives -1, which asks
        // whether the view can scroll up; -12 gives 1, which asks about down.
        int direction = (int) -Math.signum(distanceY);
        return view.canScrollVertically(direction);
    }
}
