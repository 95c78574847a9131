// Stand-in for the UI library's COUIViewPager2: a pager of pages (ViewPager2 inside a frame, as ViewPager2 is final).
package com.garberex.appcompat.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class COUIViewPager2 extends FrameLayout {
    private final ViewPager2 pager;

    public COUIViewPager2(Context context) {
        this(context, null);
    }

    public COUIViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The pager that does the work, for those that attach to a ViewPager2. */
    public ViewPager2 getViewPager() {
        return pager;
    }

    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public int getOrientation() {
        return pager.getOrientation();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** Shows the page at item, scrolling there when smoothScroll. */
    public void n(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return pager.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return pager.canScrollVertically(direction);
    }
}
