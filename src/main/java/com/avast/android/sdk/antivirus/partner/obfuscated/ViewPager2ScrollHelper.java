/*
 * Adapts a ViewPager2 to BaseScroller. The scroll axis is the pager's orientation, and
 * canScrollInDirection turns a velocity into a direction check on the given axis.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPager2ScrollHelper extends BaseScroller<ViewPager2> {

    public ViewPager2ScrollHelper(ViewPager2 view) {
        super(view);
    }

    @Override
    public int getScrollAxis() {
        return view.getOrientation();
    }

    @Override
    public boolean canScrollInDirection(int axis, int velocity) {
        // The direction is opposite to the velocity's sign: velocity 500 checks direction -1 and
        // velocity -500 checks 1, while zero gives 0.
        int direction = (int) -Math.signum(velocity);
        // RecyclerView.HORIZONTAL and ViewPager2's horizontal orientation are both 0, so an axis
        // taken from getScrollAxis matches here.
        if (axis == RecyclerView.HORIZONTAL) {
            return view.canScrollHorizontally(direction);
        } else {
            return view.canScrollVertically(direction);
        }
    }
}
