/*
 * Adapts a COUIViewPager2 to BaseScroller by reporting the pager's orientation and whether the
 * pager can still scroll against a drag delta.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.garberex.appcompat.viewpager.COUIViewPager2;

public class ViewPager2ScrollHelper2 extends BaseScroller<COUIViewPager2> {
    public ViewPager2ScrollHelper2(COUIViewPager2 pager) {
        super(pager);
    }

    @Override
    public int getOrientation() {
        return this.target.getOrientation();
    }

    @Override
    public boolean canScroll(int orientation, int delta) {
        // The direction is the opposite sign of the delta. A delta of 15 checks direction -1 and a
        // delta of -15 checks direction 1. Orientation 0 is checked horizontally and any other
        // value vertically.
        int direction = (int) (-Math.signum(delta));
        return getOrientation() == 0 ? this.target.canScrollHorizontally(direction) : this.target.canScrollVertically(direction);
    }
}
